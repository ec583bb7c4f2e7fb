/*
 * On join, it registers the player's account and then either draws the sidebar or marks it hidden,
 * according to hud.showOnJoin(). On quit, it drops the player's sidebar state. The account is
 * registered before hud.update, so the sidebar has a balance to show.
 */
package company.thunder_relay.thundereconomy.listeners;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.hud.MoneyHud;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Creates accounts for joining players and sets up or forgets their money sidebar.
 */
public class PlayerJoinListener implements Listener {

    private final ThunderEconomy plugin;

    public PlayerJoinListener(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Records the name on every join, so commands find the player by it; a new player gets the
        // starting balance.
        plugin.getEconomyManager().registerAccount(player.getUniqueId(), player.getName());

        MoneyHud hud = plugin.getMoneyHud();
        // hide() also marks the player hidden, so the refresh timer keeps the sidebar off until
        // /showmoney.
        if (hud.showOnJoin()) hud.update(player);
        else hud.hide(player);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // This also forgets a hidden flag, so a player who hid the sidebar falls under the
        // show-on-join rule again at the next join, as PlayerTest checks.
        plugin.getMoneyHud().remove(event.getPlayer());
    }
}
