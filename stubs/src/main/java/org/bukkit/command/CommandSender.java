package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;

/** Stand-in for Paper's CommandSender, not Paper: what it is sent, the stand-in server prints. */
public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String permission);

    @Override
    default void sendMessage(@NotNull Component message) {
        Bukkit.getServer().print(this, message);
    }
}
