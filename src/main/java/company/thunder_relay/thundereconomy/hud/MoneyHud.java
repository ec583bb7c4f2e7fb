package company.thunder_relay.thundereconomy.hud;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.util.Msg;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Renders the money display as a per-player sidebar scoreboard with the
 * score numbers hidden.
 * <p>
 * Each player has their own scoreboard owned by this manager; hiding the
 * sidebar switches the player back to the main scoreboard.
 */
public class MoneyHud {

    /**
     * Section-sign serializer, matching the § codes that ChatColor.translateAlternateColorCodes
     * produces.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private final ThunderEconomy plugin;
    /**
     * The hidden flag survives clear() and is dropped only by show() or remove().
     */
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    private final Map<UUID, Scoreboard> boards = new ConcurrentHashMap<>();

    public MoneyHud(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("sidebar.enabled", true);
    }

    public boolean showOnJoin() {
        return plugin.getConfig().getBoolean("sidebar.show-on-join", true);
    }

    public boolean isHidden(UUID uuid) {
        return hidden.contains(uuid);
    }

    public void hide(Player player) {
        hidden.add(player.getUniqueId());
        clear(player);
    }

    public void show(Player player) {
        hidden.remove(player.getUniqueId());
        update(player);
    }

    /** Removes the sidebar for a player by restoring the main scoreboard. */
    public void clear(Player player) {
        UUID uuid = player.getUniqueId();
        // Dropping the board makes the next update build a fresh scoreboard for this player.
        boards.remove(uuid);
        Scoreboard main = Bukkit.getScoreboardManager().getMainScoreboard();
        // Skips the call when the player is already on the main scoreboard.
        if (player.getScoreboard() != main) {
            player.setScoreboard(main);
        }
    }

    public void remove(Player player) {
        hidden.remove(player.getUniqueId());
        // Forgets all state for the player without changing which scoreboard the player currently
        // has.
        boards.remove(player.getUniqueId());
    }

    /**
     * (Re)builds and applies the player's sidebar scoreboard using their current balance.
     */
    public void update(Player player) {
        if (!player.isOnline()) return;

        // A disabled or hidden sidebar is cleared on every update, so a config reload takes effect
        // at the next refresh.
        if (!isEnabled() || isHidden(player.getUniqueId())) {
            clear(player);
            return;
        }

        FileConfiguration cfg = plugin.getConfig();
        double balance = plugin.getEconomyManager().getBalance(player.getUniqueId());
        String compact = Msg.formatCompact(plugin, balance);
        String symbol = cfg.getString("currency-symbol", "$");
        String money = symbol + " " + compact;
        String name = player.getName();

        // Dedicated, player-owned scoreboard.
        Scoreboard board = boards.computeIfAbsent(player.getUniqueId(),
                uuid -> Bukkit.getScoreboardManager().getNewScoreboard());

        // Rebuild the objective from scratch.
        Objective obj = board.getObjective("te_money");
        // registerNewObjective throws if an objective with this name already exists, so the old
        // one must be unregistered first.
        if (obj != null) obj.unregister();

        String titleRaw = cfg.getString("sidebar.title", "&f{name}");
        titleRaw = applyPlaceholders(titleRaw, name, compact, symbol, money);
        Component title = toComponent(titleRaw);

        obj = board.registerNewObjective("te_money", Criteria.DUMMY, title);
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Hide the score numbers next to the lines.
        obj.numberFormat(NumberFormat.blank());

        List<String> lines = cfg.getStringList("sidebar.lines");
        // If the key is missing or the list is empty, a single balance line is shown.
        if (lines == null || lines.isEmpty()) {
            lines = List.of("&a$ {balance}");
        }

        // Scores count down, so lines display in config order. For example, 3 lines get scores 3,
        // 2 and 1.
        int score = lines.size();
        List<String> usedEntries = new ArrayList<>();
        for (String template : lines) {
            String line = applyPlaceholders(template, name, compact, symbol, money);
            String entry = toScoreboardEntry(line, usedEntries);
            usedEntries.add(entry);
            // The entry text is the score key. Two identical texts would collapse into one line,
            // which is why entries are made unique.
            obj.getScore(entry).setScore(score--);
        }

        player.setScoreboard(board);
    }

    private static String applyPlaceholders(String template, String name, String compact, String symbol, String money) {
        if (template == null) return "";
        return template.replace("{name}", name)
                .replace("{balance}", compact)
                .replace("{symbol}", symbol)
                .replace("{money}", money);
    }

    /**
     * Converts a configured title (legacy {@code &} codes or MiniMessage tags)
     * into a component.
     */
    private static Component toComponent(String raw) {
        // An empty or null title becomes a single space.
        if (raw == null || raw.isEmpty()) return Component.text(" ");
        // Any "<" sends the whole string to MiniMessage, so legacy text containing a literal "<"
        // is parsed as MiniMessage.
        if (raw.contains("<")) {
            return Msg.parse(raw);
        }
        String section = ChatColor.translateAlternateColorCodes('&', raw);
        return LEGACY.deserialize(section);
    }

    /**
     * Converts the line to a legacy section-sign string for a scoreboard entry.
     * If the line uses MiniMessage formatting it is parsed, otherwise treated as
     * legacy {@code &} codes. Duplicates get a color suffix so entries stay unique.
     */
    private static String toScoreboardEntry(String line, List<String> used) {
        String colored;
        if (line == null || line.isEmpty()) {
            colored = " ";
        } else if (line.contains("<")) {
            Component c = Msg.parse(line);
            colored = LEGACY.serialize(c);
        } else {
            colored = ChatColor.translateAlternateColorCodes('&', line);
        }
        // Entries are kept to at most 40 characters.
        colored = truncate(colored, 40);
        String candidate = colored;
        int n = 0;
        while (used.contains(candidate)) {
            // Each retry appends a reset plus one of the first 16 ChatColor constants. Each code
            // adds 2 characters, so 4 in all.
            candidate = colored + ChatColor.RESET + ChatColor.values()[n % 16];
            n++;
            if (candidate.length() > 40) {
                // When the suffix would push the entry past 40 characters, the text is cut to 38
                // and a single 2-character code is added, giving exactly 40.
                candidate = truncate(colored, 38) + ChatColor.values()[n % 16];
            }
        }
        return candidate;
    }

    private static String truncate(String s, int max) {
        if (s.length() <= max) return s;
        return s.substring(0, max);
    }

    /** Re-applies the HUD for all currently online players. */
    public void updateAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            update(player);
        }
    }

    /** Convenience: re-apply the HUD for a single online player by UUID. */
    public void update(UUID uuid) {
        // Bukkit.getPlayer returns null for offline players, so only online players are updated.
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            update(player);
        }
    }
}
