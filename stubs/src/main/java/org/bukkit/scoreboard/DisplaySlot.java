package org.bukkit.scoreboard;

/** Stand-in for Paper's DisplaySlot, not Paper. */
public enum DisplaySlot {
    /**
     * Only SIDEBAR exists in this stub, unlike Bukkit, which has more slots.
     */
    SIDEBAR
}
