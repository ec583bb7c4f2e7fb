package org.bukkit.command;

/** Stand-in for Paper's Command, not Paper: a command's usage, as plugin.yml declares it. */
public class Command {

    private final String usage;

    protected Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
