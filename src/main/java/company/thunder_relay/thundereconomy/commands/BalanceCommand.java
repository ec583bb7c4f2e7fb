/*
 * Reports a balance. The base permission is checked first. With no argument, a player sees their
 * own balance, while console is told to name a target. With an argument, the sender also needs
 * thundereconomy.balance.others, and the name is resolved through the economy manager rather than
 * the online player list. Name suggestions are offered only to senders who hold that second
 * permission.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.util.CommandUtil;
import company.thunder_relay.thundereconomy.util.Msg;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /balance — shows your balance, or another player's balance if you have permission.
 *
 * Usage:
 *  /balance           -> your own balance (players only)
 *  /balance <player>  -> someone else's balance (requires thundereconomy.balance.others)
 */
public class BalanceCommand implements CommandExecutor, TabCompleter {

    private final ThunderEconomy plugin;

    public BalanceCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.use")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }

        // No args -> show the sender's own balance. Console needs a target argument instead.
        if (args.length == 0) {
            // The pattern binding both tests the sender type and gives the Player for the UUID
            // lookup.
            if (sender instanceof Player player) {
                double balance = plugin.getEconomyManager().getBalance(player.getUniqueId());
                sender.sendMessage(Msg.box("Your Balance", "<white>You currently have</white> <green><bold>"
                        + Msg.formatAmount(plugin, balance) + "</bold></green>"));
                return true;
            }
            sender.sendMessage(Msg.error("Console has no balance. Try: /balance <player>"));
            return true;
        }

        // Checked only once an argument is present, so players without this permission can still
        // view their own balance.
        if (!sender.hasPermission("thundereconomy.balance.others")) {
            sender.sendMessage(Msg.error("You don't have permission to view other players' balances."));
            return true;
        }

        // Only the first argument is used, and any further arguments are ignored.
        String targetName = args[0];
        Optional<UUID> uuidOpt = plugin.getEconomyManager().getUuid(targetName);
        if (uuidOpt.isEmpty()) {
            sender.sendMessage(Msg.error("Player <white>" + targetName + "</white> was not found."));
            return true;
        }

        UUID uuid = uuidOpt.get();
        double balance = plugin.getEconomyManager().getBalance(uuid);
        // The title shows the stored name, which may differ in letter case from what was typed. It
        // falls back to the typed text when no name is stored.
        String resolvedName = plugin.getEconomyManager().getName(uuid).orElse(targetName);

        sender.sendMessage(Msg.box(resolvedName + "'s Balance", "<white>Balance:</white> <green><bold>"
                + Msg.formatAmount(plugin, balance) + "</bold></green>"));
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Suggests only for the first argument, and only to senders who could actually run the
        // lookup.
        if (args.length == 1 && sender.hasPermission("thundereconomy.balance.others")) {
            return CommandUtil.suggestPlayerNames(plugin, args[0]);
        }
        return List.of();
    }
}
