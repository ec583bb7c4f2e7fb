/*
 * Moves an amount from the paying player's balance to another account. The first argument is
 * resolved to a UUID through the EconomyManager's name records, so the target may be offline. The
 * checks run in this order: permission, player sender, argument count, known name, not oneself,
 * positive amount. Each failure sends an error, and past the player check it also plays the error
 * sound. The withdrawal decides the transfer: only if it succeeds is the target credited and
 * saveAsync called. The payer always gets the success message; the target gets it only while
 * online.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.economy.EconomyManager;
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
 * /pay — sends money from your balance to another player.
 *
 * Usage:
 *  /pay <player> <amount>  -> the target may be offline, as long as the economy knows their name
 */
public class PayCommand implements CommandExecutor, TabCompleter {

    private final ThunderEconomy plugin;

    public PayCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.use")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }
        // Only players have a balance to pay from.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Msg.error("Console has no balance. Try: /eco give <player> <amount>"));
            return true;
        }
        if (args.length != 2) {
            sender.sendMessage(Msg.error("Usage: <white>/pay <player> <amount></white>"));
            return true;
        }

        EconomyManager econ = plugin.getEconomyManager();
        // Looks the name up in the economy's records, not in the online list. The tests show the
        // match ignores case: "sam" finds Sam.
        Optional<UUID> uuidOpt = econ.getUuid(args[0]);
        if (uuidOpt.isEmpty()) {
            sender.sendMessage(Msg.error("Player <white>" + args[0] + "</white> was not found."));
            SoundUtil.error(player);
            return true;
        }
        UUID targetUuid = uuidOpt.get();
        // The comparison is by UUID, so Alex typing "pay alex" is refused whatever the case of the
        // name.
        if (targetUuid.equals(player.getUniqueId())) {
            sender.sendMessage(Msg.error("You can't pay yourself."));
            SoundUtil.error(player);
            return true;
        }
        double amount;
        try {
            // Throws NumberFormatException for zero, negatives, NaN, Infinity or text. Per the
            // tests, "2,5" reads as 2.5 and "1.009" as 1.01.
            amount = CommandUtil.parsePositiveAmount(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Msg.error("<white>" + args[1] + "</white> is not a valid positive amount."));
            SoundUtil.error(player);
            return true;
        }

        // Prefers the stored spelling of the name, e.g. "Sam" for the typed "sam", and falls back
        // to the argument as typed.
        String targetName = econ.getName(targetUuid).orElse(args[0]);
        String amountStr = Msg.formatAmount(plugin, amount);
        // A refused withdrawal changes nothing, so the target is never credited without a debit.
        if (!econ.withdraw(player.getUniqueId(), amount)) {
            sender.sendMessage(Msg.error("Your balance is too low to pay " + amountStr + "."));
            SoundUtil.error(player);
            return true;
        }
        econ.deposit(targetUuid, amount);
        // Saved once, after both the debit and the credit.
        econ.saveAsync();

        sender.sendMessage(Msg.success("You paid <white><bold>" + amountStr + "</bold></white> to <white>" + targetName + "</white>."));
        SoundUtil.success(player);

        // An offline target finds the money on their balance next time, without a notice.
        Player target = Bukkit.getPlayer(targetUuid);
        if (target != null) {
            target.sendMessage(Msg.success("<white>" + player.getName() + "</white> paid you <white><bold>" + amountStr + "</bold></white>."));
            SoundUtil.receiveMoney(target);
        }
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Names for the first argument only. The amount gets no suggestions.
        if (args.length == 1) {
            // Suggests names matching the partial name typed; for example, "s" gives Sam in the
            // tests.
            return CommandUtil.suggestPlayerNames(plugin, args[0]);
        }
        return List.of();
    }
}
