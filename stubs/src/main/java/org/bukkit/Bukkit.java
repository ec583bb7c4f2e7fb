package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

/** Stand-in for Paper's Bukkit, not Paper: static access to the one running stand-in {@link Server}. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    static void setServer(Server running) {
        // This replaces any earlier server, where Bukkit throws once a server is set.
        server = running;
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }
}
