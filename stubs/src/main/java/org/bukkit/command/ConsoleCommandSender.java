package org.bukkit.command;

/** Stand-in for Paper's ConsoleCommandSender, not Paper: the console holds every permission. */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        // This grants even default-false permissions, unlike Bukkit's console.
        return true;
    }
}
