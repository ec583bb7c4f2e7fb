package org.bukkit.scoreboard;

/** Stand-in for Paper's Criteria, not Paper: dummy objectives change only when a plugin sets them. */
public enum Criteria {
    DUMMY
}
