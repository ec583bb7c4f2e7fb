package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Stand-in for Paper's Player, not Paper: a name, a UUID derived from it (the same after a
 * restart), the scoreboard it sees, and sounds printed rather than played.
 */
public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private boolean online = true;
    private Scoreboard scoreboard;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** Operators hold every permission; anyone else, those plugin.yml gives by default. */
    @Override
    public boolean hasPermission(String permission) {
        // Operators get even default-false permissions here, which Bukkit withholds from them.
        return server.isOp(name) || server.isGrantedByDefault(permission);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored, and only the sound's name is printed.
        server.print(this, "sound " + sound.name());
    }
}
