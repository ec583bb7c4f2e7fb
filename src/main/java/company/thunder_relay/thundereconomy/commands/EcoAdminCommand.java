/*
 * Handles the admin /eco command, gated on thundereconomy.admin. onCommand dispatches on the first
 * argument, case-insensitively. Each balance handler checks its argument count, resolves the
 * player through the economy manager and parses the amount. It then changes the balance, starts an
 * async save, and reports to the sender with a sound when the sender is a player. If the affected
 * player is online, they also get a chat notice and a sound. Tab completion mirrors the same
 * subcommand and argument layout.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.economy.EconomyManager;
import company.thunder_relay.thundereconomy.util.CommandUtil;
import company.thunder_relay.thundereconomy.util.Msg;
import company.thunder_relay.thundereconomy.util.SoundUtil;

import java.util.ArrayList;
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
 * /eco — staff commands for managing player balances.
 *
 * Usage:
 *  /eco give <player> <amount>   -> give money to a player
 *  /eco take <player> <amount>   -> take money from a player
 *  /eco set <player> <amount>    -> set a player's balance to exactly <amount>
 *  /eco reset <player|all>       -> reset one player's balance (or everyone) to the starting amount
 *  /eco reload                   -> reload config.yml
 */
public class EcoAdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Used only for first-argument tab completion. Dispatch uses the switch in onCommand, so a new
     * subcommand must be added in both places.
     */
    private static final List<String> SUBCOMMANDS = List.of("give", "take", "set", "reset", "reload");

    private final ThunderEconomy plugin;

    public EcoAdminCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.admin")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }

        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        // An unknown subcommand falls through to the usage box. The method always returns true, so
        // Bukkit never prints the plugin.yml usage text.
        switch (args[0].toLowerCase()) {
            case "give" -> handleGiveTake(sender, args, true);
            case "take" -> handleGiveTake(sender, args, false);
            case "set" -> handleSet(sender, args);
            case "reset" -> handleReset(sender, args);
            case "reload" -> handleReload(sender);
            default -> sendUsage(sender);
        }
        return true;
    }

    /** Handles both /eco give and /eco take, since they only differ in the operation applied. */
    private void handleGiveTake(CommandSender sender, String[] args, boolean give) {
        // Requires exactly three tokens: "/eco give Alex 50" gives args ["give", "Alex", "50"].
        // args[0] echoes the subcommand as the admin typed it.
        if (args.length != 3) {
            sender.sendMessage(Msg.error("Usage: <white>/eco " + args[0] + " <player> <amount></white>"));
            return;
        }
        EconomyManager econ = plugin.getEconomyManager();
        Optional<UUID> uuidOpt = econ.getUuid(args[1]);
        if (uuidOpt.isEmpty()) {
            sender.sendMessage(Msg.error("Player <white>" + args[1] + "</white> was not found."));
            if (sender instanceof Player p) SoundUtil.error(p);
            return;
        }
        double amount;
        try {
            // Rejected input is expected as a NumberFormatException, which is caught here and
            // turned into an error message.
            amount = CommandUtil.parsePositiveAmount(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Msg.error("<white>" + args[2] + "</white> is not a valid positive amount."));
            if (sender instanceof Player p) SoundUtil.error(p);
            return;
        }

        UUID uuid = uuidOpt.get();
        String name = econ.getName(uuid).orElse(args[1]);
        // The amount is formatted once and reused in both the sender's message and the target's
        // notice.
        String amountStr = Msg.formatAmount(plugin, amount);

        if (give) {
            econ.deposit(uuid, amount);
            sender.sendMessage(Msg.success("Gave <white><bold>" + amountStr + "</bold></white> to <white>" + name + "</white>."));
        } else {
            // A false return means the take did not happen. The early return then skips the save,
            // the success sound and the target notifications.
            if (!econ.withdraw(uuid, amount)) {
                sender.sendMessage(Msg.error(name + " doesn't have enough money to take " + amountStr + "."));
                if (sender instanceof Player p) SoundUtil.error(p);
                return;
            }
            sender.sendMessage(Msg.success("Took <white><bold>" + amountStr + "</bold></white> from <white>" + name + "</white>."));
        }

        if (sender instanceof Player p) SoundUtil.success(p);
        // Saving is triggered only after a change has actually been applied.
        econ.saveAsync();

        // The chat notice and the sound below are both skipped when the target is offline.
        notifyTarget(uuid, give
                ? "<gold>An admin gave you <white><bold>" + amountStr + "</bold></white>!"
                : "<gold>An admin took <white><bold>" + amountStr + "</bold></white> from your balance.");

        Player targetPlayer = Bukkit.getPlayer(uuid);
        if (targetPlayer != null) {
            if (give) SoundUtil.receiveMoney(targetPlayer);
            else SoundUtil.deny(targetPlayer);
        }
    }

    /**
     * Sets a balance outright. Unlike give and take, it parses with Double.parseDouble directly,
     * so 0 is accepted: "/eco set Alex 0" empties the account. Negative input is turned into the
     * same exception so it shares one error path, and "-5" reports an invalid amount.
     */
    private void handleSet(CommandSender sender, String[] args) {
        if (args.length != 3) {
            sender.sendMessage(Msg.error("Usage: <white>/eco set <player> <amount></white>"));
            return;
        }
        EconomyManager econ = plugin.getEconomyManager();
        Optional<UUID> uuidOpt = econ.getUuid(args[1]);
        if (uuidOpt.isEmpty()) {
            sender.sendMessage(Msg.error("Player <white>" + args[1] + "</white> was not found."));
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(args[2]);
            if (amount < 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            sender.sendMessage(Msg.error("<white>" + args[2] + "</white> is not a valid non-negative amount."));
            return;
        }

        UUID uuid = uuidOpt.get();
        String name = econ.getName(uuid).orElse(args[1]);
        econ.setBalance(uuid, amount);
        econ.saveAsync();

        // Formatted from the parsed value, so the confirmation shows the exact balance requested.
        String amountStr = Msg.formatAmount(plugin, amount);
        sender.sendMessage(Msg.success("Set <white>" + name + "</white>'s balance to <white><bold>" + amountStr + "</bold></white>."));
        if (sender instanceof Player p) SoundUtil.success(p);
        notifyTarget(uuid, "<gold>An admin set your balance to <white><bold>" + amountStr + "</bold></white>.");

        Player setTarget = Bukkit.getPlayer(uuid);
        if (setTarget != null) SoundUtil.click(setTarget);
    }

    /**
     * Resets one account or all of them to the starting amount.
     */
    private void handleReset(CommandSender sender, String[] args) {
        if (args.length != 2) {
            sender.sendMessage(Msg.error("Usage: <white>/eco reset <player|all></white>"));
            return;
        }
        EconomyManager econ = plugin.getEconomyManager();

        // "all" is checked before any name lookup, so that word always means every account.
        if (args[1].equalsIgnoreCase("all")) {
            econ.resetAll();
            econ.saveAsync();
            // The count is read after resetting. The bulk reset sends no per-player notices or
            // sounds.
            sender.sendMessage(Msg.success("Reset <white>all " + econ.getAccountCount() + " accounts</white> back to the starting balance."));
            if (sender instanceof Player p) SoundUtil.success(p);
            return;
        }

        Optional<UUID> uuidOpt = econ.getUuid(args[1]);
        if (uuidOpt.isEmpty()) {
            sender.sendMessage(Msg.error("Player <white>" + args[1] + "</white> was not found."));
            if (sender instanceof Player p) SoundUtil.error(p);
            return;
        }

        UUID uuid = uuidOpt.get();
        String name = econ.getName(uuid).orElse(args[1]);
        econ.resetAccount(uuid);
        econ.saveAsync();

        sender.sendMessage(Msg.success("Reset <white>" + name + "</white>'s balance to the starting amount."));
        if (sender instanceof Player p) SoundUtil.success(p);
        notifyTarget(uuid, "<gold>An admin reset your balance to the starting amount.");

        Player resetTarget = Bukkit.getPlayer(uuid);
        if (resetTarget != null) SoundUtil.click(resetTarget);
    }

    /**
     * Only re-reads config.yml. Values read at use time, such as leaderboard-size, pick up
     * changes, but the timer intervals scheduled in onEnable keep the values read at startup.
     */
    private void handleReload(CommandSender sender) {
        plugin.reloadConfig();
        sender.sendMessage(Msg.success("ThunderEconomy configuration reloaded."));
    }

    /** Sends the target a chat notice about an admin action, but only if they're online right now. */
    private void notifyTarget(UUID uuid, String miniMessage) {
        // Bukkit.getPlayer returns null for a player who is not online, and then the notice is
        // dropped.
        Player target = Bukkit.getPlayer(uuid);
        if (target != null) {
            // The plugin prefix is prepended so admin notices look like other plugin messages.
            target.sendMessage(Msg.parse(Msg.PREFIX + miniMessage));
        }
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(Msg.box("ThunderEconomy Admin",
                "<yellow>/eco give <player> <amount></yellow> <gray>- Give money</gray>",
                "<yellow>/eco take <player> <amount></yellow> <gray>- Take money</gray>",
                "<yellow>/eco set <player> <amount></yellow> <gray>- Set balance</gray>",
                "<yellow>/eco reset <player|all></yellow> <gray>- Reset balance(s)</gray>",
                "<yellow>/eco reload</yellow> <gray>- Reload the config</gray>"));
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.admin")) {
            return List.of();
        }
        // Filters subcommands by prefix: "re" suggests reset and reload.
        if (args.length == 1) {
            String lower = args[0].toLowerCase();
            return SUBCOMMANDS.stream().filter(s -> s.startsWith(lower)).toList();
        }
        // The second argument for give, take and set is a player name.
        if (args.length == 2 && List.of("give", "take", "set").contains(args[0].toLowerCase())) {
            return CommandUtil.suggestPlayerNames(plugin, args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("reset")) {
            // Copied into an ArrayList so "all" can be inserted at the front. Typing "a" suggests
            // "all" followed by names starting with "a".
            List<String> options = new ArrayList<>(CommandUtil.suggestPlayerNames(plugin, args[1]));
            if ("all".startsWith(args[1].toLowerCase())) {
                options.add(0, "all");
            }
            return options;
        }
        // The amount argument and anything beyond it get no suggestions.
        return List.of();
    }
}
