package org.bukkit.command;

/** Stand-in for Paper's Command, not Paper: a command's name and usage, as plugin.yml declares them. */
public class Command {

    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
