package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Paper's PlayerJoinEvent, not Paper: called once the player is online. */
public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
