/*
 * Creates a money request from the sending player to an online target. The request is delivered as
 * a chat box whose [Accept] and [Deny] text runs /moneyrequest with the new request's id.
 * Validation runs in this order: permission, player sender, two arguments, known name, not
 * oneself, target online, positive amount. No money moves here. The RequestManager holds the
 * request until MoneyRequestCommand answers it or it passes request-expiry-seconds. The requester
 * gets a confirmation, and the target gets the box and a sound.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.request.MoneyRequest;
import company.thunder_relay.thundereconomy.util.CommandUtil;
import company.thunder_relay.thundereconomy.util.Msg;
import company.thunder_relay.thundereconomy.util.SoundUtil;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /request — asks another player for money. They answer with the [Accept] and [Deny] buttons,
 * which run /moneyrequest.
 *
 * Usage:
 *  /request <player> <amount>  -> the target must be online
 */
public class RequestCommand implements CommandExecutor, TabCompleter {

    private final ThunderEconomy plugin;

    public RequestCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.use")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }
        // Only players have a balance to be paid into.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Msg.error("Only players can request money."));
            return true;
        }
        if (args.length != 2) {
            sender.sendMessage(Msg.error("Usage: <white>/request <player> <amount></white>"));
            return true;
        }

        // Resolving through the economy's name records first means an unknown name and an offline
        // known player get different errors.
        Optional<UUID> uuidOpt = plugin.getEconomyManager().getUuid(args[0]);
        if (uuidOpt.isEmpty()) {
            sender.sendMessage(Msg.error("Player <white>" + args[0] + "</white> was not found."));
            SoundUtil.error(player);
            return true;
        }
        if (uuidOpt.get().equals(player.getUniqueId())) {
            sender.sendMessage(Msg.error("You can't request money from yourself."));
            SoundUtil.error(player);
            return true;
        }
        // The request reaches the target only as a chat message, so they must be online.
        Player target = Bukkit.getPlayer(uuidOpt.get());
        if (target == null) {
            sender.sendMessage(Msg.error("Player <white>" + args[0] + "</white> is not online."));
            SoundUtil.error(player);
            return true;
        }
        double amount;
        try {
            // The amount is parsed after the target checks, so a bad amount sent to an offline
            // player reports the player problem first.
            amount = CommandUtil.parsePositiveAmount(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Msg.error("<white>" + args[1] + "</white> is not a valid positive amount."));
            SoundUtil.error(player);
            return true;
        }

        // The manager assigns the id; in the tests the first request gets 1 and the next gets 2.
        // Both names are stored with the request so that later messages can name the players.
        MoneyRequest request = plugin.getRequestManager().create(
                player.getUniqueId(), player.getName(), target.getUniqueId(), target.getName(), amount);
        String amountStr = Msg.formatAmount(plugin, amount);
        // Read from the config on every request, so /eco reload changes it for new requests. It
        // uses the same key and default of 120 as the expiry check in MoneyRequestCommand.
        int expirySeconds = plugin.getConfig().getInt("request-expiry-seconds", 120);

        sender.sendMessage(Msg.success("Requested <white><bold>" + amountStr + "</bold></white> from <white>"
                + target.getName() + "</white>. It stays open for " + expirySeconds + " seconds."));

        // Each button runs the /moneyrequest command for this request's id when clicked.
        target.sendMessage(Msg.box("Money Request",
                "<white>" + player.getName() + "</white> <gray>asks you for</gray> <green><bold>" + amountStr + "</bold></green>",
                "<gray>This request expires in " + expirySeconds + " seconds.</gray>",
                "<click:run_command:'/moneyrequest accept " + request.id() + "'><green><bold>[Accept]</bold></green></click>"
                        + " <click:run_command:'/moneyrequest deny " + request.id() + "'><red><bold>[Deny]</bold></red></click>"));
        // Only the target gets a sound; the requester gets a text confirmation alone.
        SoundUtil.requestIncoming(target);
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Names for the first argument only. The amount gets no suggestions.
        if (args.length == 1) {
            return CommandUtil.suggestPlayerNames(plugin, args[0]);
        }
        return List.of();
    }
}
