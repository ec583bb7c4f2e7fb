package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Paper's PlayerQuitEvent, not Paper: called while the leaving player is still online. */
public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
