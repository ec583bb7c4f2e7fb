/*
 * Prints a leaderboard built as one MiniMessage block. It reads the entry count from
 * leaderboard-size (default 10) and takes entries from getTopBalances in the order given,
 * numbering them from 1. Each UUID is resolved to a stored name, and ranks 1 to 3 get gold, gray
 * and bronze bold styling. Tab completion offers nothing.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.util.Msg;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /baltop — shows the richest players on the server, ranked by balance.
 */
public class BalTopCommand implements CommandExecutor, TabCompleter {

    private final ThunderEconomy plugin;

    public BalTopCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.use")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }

        int size = plugin.getConfig().getInt("leaderboard-size", 10);
        List<Map.Entry<UUID, Double>> top = plugin.getEconomyManager().getTopBalances(size);

        if (top.isEmpty()) {
            sender.sendMessage(Msg.info("No accounts have been recorded yet."));
            return true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Msg.LINE).append("\n");
        sb.append("  <gold><bold>✦ ThunderEconomy Leaderboard ✦</bold></gold>\n");

        int rank = 1;
        for (Map.Entry<UUID, Double> entry : top) {
            // An account with no stored name appears as "Unknown" rather than being skipped, so
            // rank numbers stay continuous.
            String name = plugin.getEconomyManager().getName(entry.getKey()).orElse("Unknown");
            String rankColor = switch (rank) {
                case 1 -> "<gold><bold>";
                case 2 -> "<gray><bold>";
                case 3 -> "<color:#CD7F32><bold>";
                default -> "<white>";
            };
            // This must match rankColor: only ranks 1 to 3 open a bold tag, so only they emit the
            // closing tag, and rank 4 and below add nothing.
            String closeTag = rank <= 3 ? "</bold>" : "";

            // For rank 2 this appends "  <gray><bold>#2</bold> <dark_gray>-</dark_gray>
            // <white>Name</white> <dark_gray>»</dark_gray> <green>amount</green>" and a newline.
            sb.append("  ").append(rankColor).append("#").append(rank).append(closeTag)
                    .append(" <dark_gray>-</dark_gray> <white>").append(name)
                    .append("</white> <dark_gray>»</dark_gray> <green>")
                    .append(Msg.formatAmount(plugin, entry.getValue()))
                    .append("</green>\n");
            rank++;
        }

        sb.append(Msg.LINE);

        // The whole board is parsed and sent as a single message, so it arrives as one chat block.
        sender.sendMessage(Msg.parse(sb.toString()));
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Returning an empty list rather than null stops Bukkit from falling back to its default
        // online-player name suggestions.
        return List.of();
    }
}
