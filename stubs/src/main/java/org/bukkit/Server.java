package org.bukkit;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Stand-in for the Paper server, not Paper: it does the host's part and no more. It loads the
 * plug-in jars in plugins/ by their plugin.yml's main, runs commands, events and sync tasks on one
 * main thread, and is driven by console lines: {@code join NAME}, {@code op NAME}, {@code quit NAME},
 * {@code as NAME COMMAND…}, {@code tab NAME|console COMMAND…}, {@code sidebar NAME} and {@code stop};
 * any other line is a console command. What a player receives prints as {@code [NAME] text}, a
 * clickable part followed by {@code [click: /command]}.
 */
public class Server {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private final File dir;
    private final PrintStream out;
    private final ScheduledExecutorService main =
            Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    /** Online players by lower-case name. */
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, Object> permissionDefaults = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();

    /** @param dir the run directory, which holds plugins/ */
    public Server(File dir, PrintStream out) {
        this.dir = dir;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Starts the server in the current directory and reads console lines until stop or end of input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.main.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.run(line);
        }
        server.stop();
    }

    /** Loads the plug-in whose plugin.yml the loader holds, registers its commands and enables it. */
    public void enable(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(dir, "plugins/" + description.getName()), description);
        description.getCommands().forEach((name, properties) ->
                commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(String.valueOf(properties.get("usage")))));
        description.getPermissions().forEach((name, properties) -> permissionDefaults.put(name, properties.get("default")));
        plugins.add(plugin);
        // Unlike Bukkit, no onLoad is called before onEnable.
        call(plugin::onEnable);
    }

    /** Runs one console line on the main thread and returns once it is done. */
    public void run(String line) {
        call(() -> {
            String[] words = line.split(" ", 3);
            String name = words.length > 1 ? words[1].trim() : "";
            String rest = words.length > 2 ? words[2] : "";
            switch (words[0]) {
                case "join" -> join(name);
                case "op" -> ops.add(name.toLowerCase(Locale.ROOT));
                case "quit" -> quit(online(name));
                case "as" -> dispatch(online(name), rest, false);
                case "tab" -> dispatch(name.equals("console") ? console : online(name), rest, true);
                case "sidebar" -> sidebar(online(name));
                default -> dispatch(console, line, false);
            }
        });
    }

    /** Runs that many server ticks at once on the main thread, for tests that cannot wait. */
    public void ticks(int count) {
        call(() -> {
            for (int i = 0; i < count; i++) scheduler.tick();
        });
    }

    /** Disables the plug-ins, then stops the main thread and waits for the async tasks. */
    public void stop() throws InterruptedException {
        for (JavaPlugin plugin : plugins) call(plugin::onDisable);
        main.shutdownNow();
        scheduler.shutdown();
    }

    private void call(Runnable task) {
        try {
            main.submit(task).get();
        } catch (ExecutionException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Error on the server thread", e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void join(String name) {
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) return;
        Player player = new Player(this, name);
        players.put(name.toLowerCase(Locale.ROOT), player);
        out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        if (player == null) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        player.setOnline(false);
        out.println(player.getName() + " left the game");
    }

    private Player online(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) out.println(name + " is not online");
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine, boolean tab) {
        if (sender == null) return;
        // A tab line keeps its trailing space as an empty last argument.
        String[] parts = tab ? commandLine.split(" ", -1) : commandLine.trim().split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            print(sender, "Unknown command: " + parts[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (tab) {
            // A command with no completer set fails here, where Bukkit falls back to offering
            // online player names.
            List<String> options = command.getTabCompleter().onTabComplete(sender, command, parts[0], args);
            print(sender, "tab: " + (options == null || options.isEmpty() ? "(none)" : String.join(", ", options)));
        } else if (!command.getExecutor().onCommand(sender, command, parts[0], args)) {
            // The usage prints as written, or as null when plugin.yml gives none; Bukkit replaces
            // <command> with the label used.
            print(sender, command.getUsage());
        }
    }

    /** Prints the sidebar the player sees: its title, then its lines from the highest score down. */
    private void sidebar(Player player) {
        if (player == null) return;
        Objective objective = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            print(player, "no sidebar shown");
            return;
        }
        StringBuilder text = new StringBuilder("sidebar: " + plain(objective.displayName(), null));
        objective.getScores().entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue().getScore(), a.getValue().getScore()))
                .forEach(e -> text.append("\n  ").append(plain(LEGACY.deserialize(e.getKey()), null))
                        .append(objective.numberFormat() == NumberFormat.BLANK ? "" : " " + e.getValue().getScore()));
        print(player, text.toString());
    }

    public synchronized void print(CommandSender to, Component message) {
        print(to, plain(message, null));
    }

    public synchronized void print(CommandSender to, String text) {
        String prefix = to instanceof Player ? "[" + to.getName() + "] " : "";
        for (String line : text.split("\n", -1)) out.println(prefix + line);
    }

    /** The component's text, each clickable part followed by the command it runs. */
    private static String plain(Component component, ClickEvent outer) {
        ClickEvent click = component.clickEvent();
        StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.content() : "");
        for (Component child : component.children()) text.append(plain(child, click != null ? click : outer));
        if (click != null && !click.equals(outer)) text.append(" [click: ").append(click.value()).append(']');
        return text.toString();
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    /** @return whether plugin.yml gives the permission to everyone by default */
    public boolean isGrantedByDefault(String permission) {
        // Only a default of true counts here; Bukkit also grants a not op default to everyone who
        // is not an operator, and treats a missing default as op.
        return "true".equals(String.valueOf(permissionDefaults.get(permission)));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }
}
