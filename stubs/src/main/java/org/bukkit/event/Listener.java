package org.bukkit.event;

/** Stand-in for Paper's Listener, not Paper: marks a class whose @EventHandler methods get events. */
public interface Listener {
}
