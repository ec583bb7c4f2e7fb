/*
 * Plays short fixed sounds to one player at that player's own location, one method per economy
 * event, each with its own volume and pitch.
 */
package company.thunder_relay.thundereconomy.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Short feedback sounds played to a player for economy events.
 */
public final class SoundUtil {

    private SoundUtil() {}

    public static void success(Player player) {
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.2f);
    }

    public static void receiveMoney(Player player) {
        // Plays quieter (0.7) and higher-pitched (1.5) than success.
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.5f);
    }

    public static void requestIncoming(Player player) {
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.6f);
    }

    public static void click(Player player) {
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, 1f);
    }

    public static void deny(Player player) {
        // A pitch below 1 lowers the note, which sets deny apart from the high pling used for
        // incoming requests.
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.7f);
    }

    public static void error(Player player) {
        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
    }
}
