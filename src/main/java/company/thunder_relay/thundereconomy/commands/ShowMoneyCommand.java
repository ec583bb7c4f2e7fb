/*
 * Turns one player's money sidebar on or off through the plugin's MoneyHud. The direction is fixed
 * at construction by the show flag. After the permission, player and enabled checks, it calls
 * hud.show or hud.hide, confirms in chat and plays a click.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.hud.MoneyHud;
import company.thunder_relay.thundereconomy.util.Msg;
import company.thunder_relay.thundereconomy.util.SoundUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /showmoney — shows the money sidebar on the right side of the screen. {@link HideMoneyCommand}
 * is the same command turned the other way.
 */
public class ShowMoneyCommand implements CommandExecutor, TabCompleter {

    private final ThunderEconomy plugin;
    /**
     * True for /showmoney and false for /hidemoney; it never changes after construction.
     */
    private final boolean show;

    public ShowMoneyCommand(ThunderEconomy plugin) {
        this(plugin, true);
    }

    /**
     * Protected so that HideMoneyCommand can pick the direction; the public constructor always
     * shows.
     */
    protected ShowMoneyCommand(ThunderEconomy plugin, boolean show) {
        this.plugin = plugin;
        this.show = show;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("thundereconomy.use")) {
            sender.sendMessage(Msg.error("You don't have permission to use this command."));
            return true;
        }
        // The console has no screen to show a sidebar on.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Msg.error("Only players have a money sidebar."));
            return true;
        }
        MoneyHud hud = plugin.getMoneyHud();
        // When the server has the sidebar turned off, both directions are refused and the player's
        // hidden state is left as it was.
        if (!hud.isEnabled()) {
            sender.sendMessage(Msg.error("The money sidebar is turned off on this server."));
            return true;
        }

        // The hidden flag set by hide() keeps the refresh timer from bringing the sidebar back.
        if (show) hud.show(player);
        else hud.hide(player);
        sender.sendMessage(Msg.success(show ? "Your money sidebar is now shown." : "Your money sidebar is now hidden."));
        SoundUtil.click(player);
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // The command takes no arguments, so nothing is suggested.
        return List.of();
    }
}
