/*
 * Boots the economy plugin: on enable it writes the default config if missing, builds and loads
 * the account store, creates the request tracker and money sidebar, registers a join listener and
 * nine commands, then starts three repeating tasks. Every handler receives this plugin and reaches
 * the managers through its getters. The managers are assigned before any handler or timer is
 * built, so those getters return live objects. On disable, accounts are written to disk
 * synchronously.
 */
package company.thunder_relay.thundereconomy;

import company.thunder_relay.thundereconomy.commands.BalTopCommand;
import company.thunder_relay.thundereconomy.commands.BalanceCommand;
import company.thunder_relay.thundereconomy.commands.EcoAdminCommand;
import company.thunder_relay.thundereconomy.commands.HelpCommand;
import company.thunder_relay.thundereconomy.commands.HideMoneyCommand;
import company.thunder_relay.thundereconomy.commands.MoneyRequestCommand;
import company.thunder_relay.thundereconomy.commands.PayCommand;
import company.thunder_relay.thundereconomy.commands.RequestCommand;
import company.thunder_relay.thundereconomy.commands.ShowMoneyCommand;
import company.thunder_relay.thundereconomy.economy.EconomyManager;
import company.thunder_relay.thundereconomy.hud.MoneyHud;
import company.thunder_relay.thundereconomy.listeners.PlayerJoinListener;
import company.thunder_relay.thundereconomy.request.RequestManager;
import company.thunder_relay.thundereconomy.util.ConsoleBanner;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ⚡ ThunderEconomy — main plugin class.
 *
 * Boot sequence:
 *  1. Config is saved/loaded.
 *  2. EconomyManager loads accounts from disk.
 *  3. RequestManager and MoneyHud are wired up.
 *  4. All commands + listeners are registered.
 *  5. Periodic tasks: autosave, request purge, HUD refresh.
 */
public final class ThunderEconomy extends JavaPlugin {

    /**
     * Static handle returned by getInstance. It is null until onEnable runs, and onDisable never
     * clears it.
     */
    private static ThunderEconomy instance;

    private EconomyManager economyManager;
    private RequestManager requestManager;
    private MoneyHud moneyHud;

    @Override
    public void onEnable() {
        // Assigned first so getInstance is non-null for everything constructed below.
        instance = this;

        // Copies the bundled config.yml to disk only when none exists, which keeps an admin's
        // edits. It must come before the getConfig reads further down.
        saveDefaultConfig();

        this.economyManager = new EconomyManager(this);
        // Accounts are loaded before anything that reads or saves them is created or scheduled.
        this.economyManager.load();

        this.requestManager = new RequestManager(this);
        this.moneyHud = new MoneyHud(this);

        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);

        registerCommand("te", new HelpCommand(this));
        registerCommand("balance", new BalanceCommand(this));
        registerCommand("pay", new PayCommand(this));
        registerCommand("baltop", new BalTopCommand(this));
        registerCommand("request", new RequestCommand(this));
        registerCommand("moneyrequest", new MoneyRequestCommand(this));
        registerCommand("showmoney", new ShowMoneyCommand(this));
        registerCommand("hidemoney", new HideMoneyCommand(this));
        registerCommand("eco", new EcoAdminCommand(this));

        // Turn the configured autosave interval (in seconds) into ticks for the scheduler.
        int autosaveSeconds = Math.max(30, getConfig().getInt("autosave-interval-seconds", 300));
        // Minecraft runs 20 ticks per second, and the 20L keeps the math in long. The default of
        // 300 seconds gives 6000 ticks. A configured 10 is raised to the 30 floor, giving 600
        // ticks.
        long autosaveTicks = autosaveSeconds * 20L;
        // Runs off the main thread. The first save comes one full interval after enable, not
        // immediately.
        getServer().getScheduler().runTaskTimerAsynchronously(this,
                economyManager::saveIfDirty, autosaveTicks, autosaveTicks);

        // Purge expired money requests every 30 seconds.
        getServer().getScheduler().runTaskTimer(this, requestManager::purgeExpired, 600L, 600L);

        // Refresh the money sidebar periodically.
        int hudSeconds = Math.max(1, getConfig().getInt("sidebar.update-interval-seconds", 2));
        // Same seconds-to-ticks conversion with a 1-second floor: the default 2 gives 40 ticks,
        // and 0 is raised to 1, giving 20 ticks. Unlike autosave, this timer runs on the main
        // thread.
        long hudTicks = hudSeconds * 20L;
        getServer().getScheduler().runTaskTimer(this, moneyHud::updateAll, hudTicks, hudTicks);

        // Receives the clamped autosave seconds, so it reports the interval actually scheduled
        // rather than the raw config value.
        ConsoleBanner.printEnabled(this, economyManager.getAccountCount(), autosaveSeconds);
    }

    @Override
    public void onDisable() {
        // Synchronous save on shutdown.
        if (economyManager != null) {
            // The null guard covers a disable that follows an enable which failed before the
            // manager was assigned. A synchronous save is used because the plugin's scheduled
            // tasks are cancelled as it disables.
            economyManager.saveSync();
        }
        ConsoleBanner.printDisabled(this);
    }

    /** Wires a command name to its executor + tab completer, warning if the command is missing from plugin.yml. */
    private <T extends CommandExecutor & TabCompleter> void registerCommand(String name, T handler) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            getLogger().warning("Could not register command '" + name + "' — check plugin.yml!");
            return;
        }
        // The same object serves as both executor and completer, which is why the type parameter
        // must implement both interfaces.
        command.setExecutor(handler);
        command.setTabCompleter(handler);
    }

    /** @return the plugin singleton, set in {@link #onEnable()}. */
    public static ThunderEconomy getInstance() {
        return instance;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public MoneyHud getMoneyHud() {
        return moneyHud;
    }
}
