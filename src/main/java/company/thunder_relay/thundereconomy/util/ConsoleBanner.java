/*
 * Prints framed startup and shutdown banners to the server console. Each row is built as a
 * MiniMessage string with gold ║ edges around WIDTH interior columns, then parsed through
 * Msg.parse before sending. Padding is computed from a separate tag-free plain copy of the text,
 * because the colored string's length also counts markup tags. printEnabled and printDisabled
 * share the same top, blank, title and bottom rows, so the frame looks the same in both.
 */
package company.thunder_relay.thundereconomy.util;

import company.thunder_relay.thundereconomy.ThunderEconomy;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;

/**
 * Prints a styled startup/shutdown banner to the server console using
 * Unicode box-drawing characters (╔, ═, ║) and MiniMessage-styled lines.
 */
public final class ConsoleBanner {

    /**
     * Interior column count between the borders; top and bottom repeat ═ this many times, so
     * content rows line up only when their padding plus plain text also comes to WIDTH.
     */
    private static final int WIDTH = 58;
    private static final String BORDER_COLOR = "gold";

    private ConsoleBanner() {}

    /**
     * accountCount and autosaveSeconds are only interpolated into display text here.
     */
    public static void printEnabled(ThunderEconomy plugin, int accountCount, int autosaveSeconds) {
        ConsoleCommandSender console = plugin.getServer().getConsoleSender();

        console.sendMessage(top());
        console.sendMessage(blank());
        // The plain copy ends in two spaces, giving length 21, so centered pads by 58 − 21 = 37:
        // 18 spaces left and 19 right.
        console.sendMessage(centered("<gradient:#FFE066:#FF8C00><bold>⚡ THUNDER ECONOMY ⚡</bold></gradient>",
                "⚡ THUNDER ECONOMY ⚡  "));
        String versionLine = "v" + plugin.getDescription().getVersion() + " — Economy Plugin for Minecraft 26.2";
        console.sendMessage(centered("<gray>" + versionLine + "</gray>", versionLine));
        console.sendMessage(blank());
        console.sendMessage(left("<green> </green> <white>Loaded <yellow>" + accountCount + "</yellow> account(s)</white>",
                "✔ Loaded " + accountCount + " account(s)"));
        console.sendMessage(left("<green> </green> <white>Commands & listeners registered</white>",
                "✔ Commands & listeners registered"));
        console.sendMessage(left("<green> </green> <white>Autosaving every <yellow>" + autosaveSeconds + "s</yellow></white>",
                "✔ Autosaving every " + autosaveSeconds + "s"));
        console.sendMessage(blank());
        console.sendMessage(centered("<dark_gray><italic>Developed by example-studio.example</italic></dark_gray>",
                "Developed by example-studio.example"));
        console.sendMessage(blank());
        console.sendMessage(bottom());
    }

    public static void printDisabled(ThunderEconomy plugin) {
        ConsoleCommandSender console = plugin.getServer().getConsoleSender();

        console.sendMessage(top());
        console.sendMessage(blank());
        console.sendMessage(centered("<gradient:#FFE066:#FF8C00><bold>⚡ THUNDER ECONOMY ⚡</bold></gradient>",
                "⚡ THUNDER ECONOMY ⚡  "));
        console.sendMessage(centered("<red>Shutting down — balances saved safely.</red>",
                "Shutting down — balances saved safely."));
        console.sendMessage(blank());
        console.sendMessage(bottom());
    }

    private static Component top() {
        return Msg.parse("<" + BORDER_COLOR + ">╔" + "═".repeat(WIDTH) + "╗</" + BORDER_COLOR + ">");
    }

    private static Component bottom() {
        return Msg.parse("<" + BORDER_COLOR + ">╚" + "═".repeat(WIDTH) + "╝</" + BORDER_COLOR + ">");
    }

    private static Component blank() {
        return Msg.parse("<" + BORDER_COLOR + ">║</" + BORDER_COLOR + ">"
                + " ".repeat(WIDTH) + "<" + BORDER_COLOR + ">║</" + BORDER_COLOR + ">");
    }

    /** Centers a line whose display width (without MiniMessage tags) is {@code plain.length()}. */
    private static Component centered(String colored, String plain) {
        // Math.max stops a negative repeat count when the plain text is longer than WIDTH; the
        // padding becomes zero and the right border is pushed past the frame edge.
        int pad = Math.max(0, WIDTH - plain.length());
        int left = pad / 2;
        // The right side takes the odd leftover space, so left plus right always equals pad.
        int right = pad - left;
        String line = "<" + BORDER_COLOR + ">║</" + BORDER_COLOR + ">"
                + " ".repeat(left) + colored + " ".repeat(right)
                + "<" + BORDER_COLOR + ">║</" + BORDER_COLOR + ">";
        return Msg.parse(line);
    }

    /** Left-ish aligned content line with a small left indent, ending in a ║. */
    private static Component left(String colored, String plain) {
        int indent = 3;
        // For example, "✔ Commands & listeners registered" is 33 characters, so pad = 58 − 33 − 3
        // = 22, and 3 + 33 + 22 fills the 58 columns.
        int pad = Math.max(0, WIDTH - plain.length() - indent);
        String line = "<" + BORDER_COLOR + ">║</" + BORDER_COLOR + ">"
                + " ".repeat(indent) + colored + " ".repeat(pad)
                + "<" + BORDER_COLOR + ">║</" + BORDER_COLOR + ">";
        return Msg.parse(line);
    }
}
