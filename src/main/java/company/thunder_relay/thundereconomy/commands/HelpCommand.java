/*
 * Sends the command reference as one MiniMessage block. A fixed list of player commands, each a
 * usage line followed by an indented » description, is framed by Msg.LINE. An admin section is
 * added only for senders holding thundereconomy.admin. Tab completion offers nothing.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.util.Msg;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /te — shows the full list of ThunderEconomy commands.
 */
public class HelpCommand implements CommandExecutor, TabCompleter {

    private final ThunderEconomy plugin;

    public HelpCommand(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        StringBuilder sb = new StringBuilder();
        sb.append(Msg.LINE).append("\n");
        sb.append("  <gradient:#FFE066:#FF8C00><bold>⚡ ThunderEconomy Commands ⚡</bold></gradient>\n");
        sb.append("  <dark_gray><italic>by Maple-Works.example</italic></dark_gray>\n");
        // The blank line separates the header from the command list.
        sb.append("\n");

        // The entries are hard-coded rather than read from the registered commands. Renaming a
        // command or changing its arguments means editing this text by hand.
        sb.append("  <yellow>/balance</yellow> <gray>[player]</gray>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>Check your balance, or someone else's.</white>\n");
        sb.append("  <yellow>/pay</yellow> <gray><player> <amount></gray>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>Send money directly to a player.</white>\n");
        sb.append("  <yellow>/baltop</yellow>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>View the server's richest players.</white>\n");
        sb.append("  <yellow>/request</yellow> <gray><player> <amount></gray>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>Ask a player to send you money.</white>\n");
        sb.append("  <yellow>/moneyrequest</yellow> <gray><accept|deny> <id></gray>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>Respond to a request (or just click the buttons!).</white>\n");
        sb.append("  <yellow>/showmoney</yellow>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>Show the money table on the right side of the screen.</white>\n");
        sb.append("  <yellow>/hidemoney</yellow>\n");
        sb.append("    <dark_gray>»</dark_gray> <white>Hide the money table on the right side of the screen.</white>\n");

        // Uses the same permission that /eco itself checks, so the admin section appears exactly
        // for senders who can run it.
        if (sender.hasPermission("thundereconomy.admin")) {
            sb.append("\n");
            sb.append("  <gold><bold>✦ Admin</bold></gold>\n");
            sb.append("  <yellow>/eco</yellow> <gray>give|take|set|reset|reload</gray>\n");
            sb.append("    <dark_gray>»</dark_gray> <white>Manage every player's balance.</white>\n");
        }

        sb.append(Msg.LINE);

        // Parsed and sent once, so the whole menu arrives as a single chat message.
        sender.sendMessage(Msg.parse(sb.toString()));
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // /te takes no arguments. An empty list rather than null suppresses Bukkit's default
        // player-name suggestions.
        return List.of();
    }
}
