package org.bukkit.command;

import org.jetbrains.annotations.NotNull;

/** Stand-in for Paper's CommandExecutor, not Paper. */
public interface CommandExecutor {

    /** @return false to have the command's usage shown */
    boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args);
}
