package org.bukkit;

/** Stand-in for Paper's Location, not Paper: the stand-in has no world, so a place carries nothing. */
public class Location {
}
