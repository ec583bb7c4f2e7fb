/*
 * Answers one money request by its id. It checks the permission, that the sender is a player and
 * the usage, then looks the request up in the RequestManager. It then either drops the request
 * (deny) or moves its amount from the answering player to the requester (accept). A request is
 * removed on deny, on a successful accept and when it is found expired, so each id can take effect
 * at most once. A failed withdrawal leaves the request in place. The requester may be offline: the
 * money is still deposited by UUID, but no message or sound reaches them.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.economy.EconomyManager;
import company.thunder_relay.thundereconomy.request.MoneyRequest;
import company.thunder_relay.thundereconomy.request.RequestManager;
import company.thunder_relay.thundereconomy.util.Msg;
import company.thunder_relay.thundereconomy.util.SoundUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /moneyrequest — answers a money request; the [Accept] and [Deny] buttons of /request run it.
 *
 * Usage:
 *  /moneyrequest accept <id>  -> pay the requester the amount asked for
 *  /moneyrequest deny <id>    -> refuse the request
 */
public class MoneyRequestCommand implements CommandExecutor, TabCompleter {

    /**
     * These are the valid first arguments and also the tab suggestions. They are compared against
     * the lower-cased argument, so "ACCEPT" is accepted too.
     */
    private static final List<String> ACTIONS = List.of("accept", "deny");

    private final ThunderEconomy plugin;

    public MoneyRequestCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.use")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }
        // Requests are addressed to players, so only a player can answer one.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Msg.error("Only players can answer money requests."));
            return true;
        }
        // Exactly two arguments are required, and the first must be one of ACTIONS. Past this
        // check, anything that is not "deny" is treated as accept.
        if (args.length != 2 || !ACTIONS.contains(args[0].toLowerCase())) {
            sender.sendMessage(Msg.error("Usage: <white>/moneyrequest <accept|deny> <id></white>"));
            return true;
        }

        RequestManager requests = plugin.getRequestManager();
        // This is null when no request has this id, which includes a request already answered,
        // purged or removed as expired.
        MoneyRequest request = requests.get(args[1]);
        // Only the player a request is addressed to may answer it.
        if (request == null || !request.targetUuid().equals(player.getUniqueId())) {
            sender.sendMessage(Msg.error("You have no money request <white>#" + args[1] + "</white>."));
            SoundUtil.error(player);
            return true;
        }
        // Checked here too, because the purge timer only runs every 30 seconds.
        if (request.isExpired(plugin.getConfig().getInt("request-expiry-seconds", 120))) {
            // The request is removed at once, so a second click gets the "no money request" reply
            // instead of the expiry one again, as TransferTest checks with an expiry of 0.
            requests.remove(request.id());
            sender.sendMessage(Msg.error("Money request <white>#" + request.id() + "</white> has expired."));
            SoundUtil.error(player);
            return true;
        }

        String amountStr = Msg.formatAmount(plugin, request.amount());
        // This is null when the requester is offline. The deposit below still credits the
        // requester's UUID; only the notice and sound are skipped.
        Player requester = Bukkit.getPlayer(request.requesterUuid());

        if (args[0].equalsIgnoreCase("deny")) {
            // Deny moves no money; it only drops the request and tells both sides.
            requests.remove(request.id());
            sender.sendMessage(Msg.info("You denied <white>" + request.requesterName() + "</white>'s request for <white>" + amountStr + "</white>."));
            if (requester != null) {
                requester.sendMessage(Msg.warn("<white>" + player.getName() + "</white> denied your request for <white>" + amountStr + "</white>."));
                SoundUtil.deny(requester);
            }
            return true;
        }

        EconomyManager econ = plugin.getEconomyManager();
        // A refused withdrawal leaves the request open, so it can be accepted once the money is there.
        if (!econ.withdraw(player.getUniqueId(), request.amount())) {
            sender.sendMessage(Msg.error("You don't have enough money to send " + amountStr + "."));
            SoundUtil.error(player);
            return true;
        }
        // The deposit runs only after the withdrawal succeeded, so no money is created. The
        // request is removed after the transfer, so the same id cannot be accepted twice.
        econ.deposit(request.requesterUuid(), request.amount());
        requests.remove(request.id());
        // Starts the asynchronous save once both balances have changed.
        econ.saveAsync();

        sender.sendMessage(Msg.success("You sent <white><bold>" + amountStr + "</bold></white> to <white>" + request.requesterName() + "</white>."));
        SoundUtil.success(player);
        if (requester != null) {
            requester.sendMessage(Msg.success("<white>" + player.getName() + "</white> accepted your request and sent you <white><bold>" + amountStr + "</bold></white>."));
            SoundUtil.receiveMoney(requester);
        }
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Request ids are not suggested: the buttons carry them.
        if (args.length == 1) {
            String lower = args[0].toLowerCase();
            // Filters the actions by the lower-cased prefix typed so far. For example, "a" gives
            // [accept] and an empty argument gives both.
            return ACTIONS.stream().filter(a -> a.startsWith(lower)).toList();
        }
        return List.of();
    }
}
