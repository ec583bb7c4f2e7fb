/*
 * Keeps each player's balance in a concurrent map keyed by UUID, along with two name maps
 * (lowercased name to UUID, and UUID to display name), and writes them to data.yml under
 * accounts.<uuid>.balance and accounts.<uuid>.name. Each balance change sets a shared dirty flag
 * and asks the plugin's money HUD to redraw that player. saveIfDirty writes only while the flag is
 * set, and saveAsync runs saveSync on a scheduler thread. load only adds or replaces map entries
 * and never clears them.
 */
package company.thunder_relay.thundereconomy.economy;

import company.thunder_relay.thundereconomy.ThunderEconomy;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores player balances in memory and persists them to data.yml.
 */
public class EconomyManager {

    private final ThunderEconomy plugin;
    private final File file;

    /**
     * Reads never create entries here: getBalance answers unknown UUIDs with the configured
     * starting balance and leaves the map unchanged.
     */
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    /**
     * Keys are lowercased with Locale.ROOT so lookups ignore case. Registering the same name for
     * another UUID replaces this mapping, while the old UUID keeps its entry in uuidToName.
     */
    private final Map<String, UUID> nameToUuid = new ConcurrentHashMap<>();
    private final Map<UUID, String> uuidToName = new ConcurrentHashMap<>();

    /**
     * Set by every mutation and by a failed write, and cleared at the start of saveSync.
     */
    private final AtomicBoolean dirty = new AtomicBoolean(false);

    public EconomyManager(ThunderEconomy plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    public synchronized void load() {
        if (!file.exists()) return;
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection accounts = data.getConfigurationSection("accounts");
        if (accounts == null) return;

        for (String key : accounts.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                // An account without a balance key gets the current starting balance, e.g. 1000.0
                // when the config has no starting-balance.
                double balance = accounts.getDouble(key + ".balance", getStartingBalance());
                String name = accounts.getString(key + ".name", null);
                balances.put(uuid, balance);
                if (name != null) {
                    nameToUuid.put(name.toLowerCase(Locale.ROOT), uuid);
                    uuidToName.put(uuid, name);
                }
            } catch (IllegalArgumentException ignored) {
                plugin.getLogger().warning("Skipping invalid UUID in data.yml: " + key);
            }
        }
        plugin.getLogger().info("Loaded " + balances.size() + " ThunderEconomy account(s).");
    }

    public synchronized void saveSync() {
        // The flag is cleared before the snapshot, so a change made while the file is written sets
        // it again and saveIfDirty saves that change too.
        dirty.set(false);
        YamlConfiguration data = new YamlConfiguration();
        for (Map.Entry<UUID, Double> entry : balances.entrySet()) {
            UUID uuid = entry.getKey();
            String path = "accounts." + uuid;
            data.set(path + ".balance", entry.getValue());
            String name = uuidToName.get(uuid);
            if (name != null) data.set(path + ".name", name);
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                //noinspection ResultOfMethodCallIgnored
                plugin.getDataFolder().mkdirs();
            }
            data.save(file);
        } catch (IOException e) {
            // After a failed write the flag is set again, and saveIfDirty tries again.
            markDirty();
            plugin.getLogger().log(Level.SEVERE, "Could not save ThunderEconomy data.yml", e);
        }
    }

    public void saveAsync() {
        // saveSync is synchronized, so this background write and a saveIfDirty on another thread
        // do not write the file at the same time.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveSync);
    }

    public void saveIfDirty() {
        if (dirty.get()) saveSync();
    }

    private void markDirty() {
        dirty.set(true);
    }

    // ------------------------------------------------------------------
    // Accounts
    // ------------------------------------------------------------------

    /** Registers a player name and creates an account if one does not exist. */
    public void registerAccount(UUID uuid, String name) {
        // Runs on every call, so a player who comes back under a new name gets the new display
        // name; the old lowercased name still points at this UUID.
        nameToUuid.put(name.toLowerCase(Locale.ROOT), uuid);
        uuidToName.put(uuid, name);
        if (!balances.containsKey(uuid)) {
            balances.put(uuid, getStartingBalance());
            markDirty();
        }
    }

    private double getStartingBalance() {
        return plugin.getConfig().getDouble("starting-balance", 1000.0);
    }

    // ------------------------------------------------------------------
    // Balance operations
    // ------------------------------------------------------------------

    public double getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, getStartingBalance());
    }

    public boolean has(UUID uuid, double amount) {
        return getBalance(uuid) >= amount;
    }

    public void deposit(UUID uuid, double amount) {
        // merge either adds to the stored value or stores amount as a new entry, and the sum is
        // not rounded. A UUID with no entry therefore starts from amount and not from the starting
        // balance: depositing 50 gives 50, although getBalance reported 1000 just before.
        balances.merge(uuid, amount, Double::sum);
        markDirty();
        refreshHud(uuid);
    }

    /** @return true if the withdrawal succeeded */
    public boolean withdraw(UUID uuid, double amount) {
        // Uses getBalance, so an account with no entry counts as holding the starting balance;
        // withdrawing 200 with a start of 1000 stores 800.0 and creates the entry.
        double current = getBalance(uuid);
        if (current < amount) return false;
        balances.put(uuid, round(current - amount));
        markDirty();
        refreshHud(uuid);
        return true;
    }

    public void setBalance(UUID uuid, double amount) {
        // Negative amounts clamp to 0, and the result is rounded to two decimals: -5 becomes 0.0
        // and 7.126 becomes 7.13.
        balances.put(uuid, round(Math.max(0, amount)));
        markDirty();
        refreshHud(uuid);
    }

    public void resetAccount(UUID uuid) {
        setBalance(uuid, getStartingBalance());
    }

    public void resetAll() {
        double starting = getStartingBalance();
        // Only accounts already in the map are reset. Iterating a ConcurrentHashMap key set while
        // putting into the map does not throw.
        for (UUID uuid : balances.keySet()) {
            balances.put(uuid, starting);
            refreshHud(uuid);
        }
        markDirty();
    }

    private void refreshHud(UUID uuid) {
        // When no HUD exists yet, balance changes still go through and only the redraw is skipped.
        if (plugin.getMoneyHud() != null) plugin.getMoneyHud().update(uuid);
    }

    private double round(double amount) {
        return Math.round(amount * 100.0) / 100.0;
    }

    // ------------------------------------------------------------------
    // Lookups / queries
    // ------------------------------------------------------------------

    public Optional<UUID> getUuid(String name) {
        return Optional.ofNullable(nameToUuid.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<String> getName(UUID uuid) {
        return Optional.ofNullable(uuidToName.get(uuid));
    }

    public Collection<String> getKnownNames() {
        // values() of a ConcurrentHashMap is a live view, so later registrations show up in the
        // returned collection.
        return uuidToName.values();
    }

    /** Returns the top balances sorted descending. */
    public List<Map.Entry<UUID, Double>> getTopBalances(int limit) {
        // Sorted highest first. A limit above the account count returns every account, and a
        // negative limit makes Stream.limit throw.
        return balances.entrySet().stream()
                .sorted((a, b) -> Double.compare(b.getValue(), a.getValue()))
                .limit(limit)
                .toList();
    }

    public int getAccountCount() {
        return balances.size();
    }
}
