package org.bukkit;

/** Stand-in for Paper's Sound, not Paper: the sounds ThunderEconomy plays. */
public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING, UI_BUTTON_CLICK,
    BLOCK_NOTE_BLOCK_BASS, ENTITY_VILLAGER_NO
}
