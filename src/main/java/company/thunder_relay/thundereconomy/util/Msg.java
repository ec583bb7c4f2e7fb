package company.thunder_relay.thundereconomy.util;

import company.thunder_relay.thundereconomy.ThunderEconomy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Central MiniMessage message factory for ThunderEconomy.
 * Uses MiniMessage gradients for the brand so all plugin messages look unified.
 */
public final class Msg {

    /** Rich-text parser shared by every plugin message. */
    public static final MiniMessage MM = MiniMessage.miniMessage();

    /** Thin horizontal rule used to frame boxed sections. */
    public static final String LINE =
            "<gradient:#FFE066:#FF8C00>\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac</gradient>";

    /** Short inline prefix used for single-line feedback messages. */
    public static final String PREFIX =
            "<gradient:#FFE066:#FF8C00><bold>⚡ ThunderEconomy</bold></gradient> <dark_gray>»</dark_gray> ";

    /** Cached locale-independent number formatter: always "#,##0.00", US grouping. */
    private static final DecimalFormat MONEY_FORMAT;
    static {
        // Fixing Locale.US keeps "," for grouping and "." for decimals whatever the server locale
        // is. For example, 1234.5 becomes "1,234.50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // DecimalFormat is not synchronized, so concurrent calls on this shared instance need
        // outside synchronization.
        MONEY_FORMAT = new DecimalFormat("#,##0.00", symbols);
    }

    private Msg() {}

    /** Parses a MiniMessage string into an Adventure {@link Component}. */
    public static Component parse(String miniMessage) {
        return MM.deserialize(miniMessage);
    }

    /** Single-line success message (with plugin prefix). */
    public static Component success(String message) {
        // The message is parsed as MiniMessage, so any tags in it take effect.
        return MM.deserialize(PREFIX + "<green>" + message + "</green>");
    }

    /** Single-line error message (with plugin prefix). */
    public static Component error(String message) {
        return MM.deserialize(PREFIX + "<red>" + message + "</red>");
    }

    /** Single-line neutral/informational message (with plugin prefix). */
    public static Component info(String message) {
        return MM.deserialize(PREFIX + "<yellow>" + message + "</yellow>");
    }

    /** Single-line warning message (with plugin prefix). */
    public static Component warn(String message) {
        return MM.deserialize(PREFIX + "<gold>⚠ " + message + "</gold>");
    }

    /** A thin rule line (pre-built, ready to send). */
    public static Component line() {
        return MM.deserialize(LINE);
    }

    /**
     * Builds a boxed section: rule, bold gold title, one or more
     * already-formatted body lines, and a closing rule.
     */
    public static Component box(String title, String... bodyLines) {
        StringBuilder sb = new StringBuilder();
        // The newlines keep everything in one Component, which is sent as one multi-line message.
        sb.append(LINE).append("\n");
        sb.append("  <gold><bold>✦ ").append(title).append(" ✦</bold></gold>\n");
        // With no body lines, only the title appears between the two rules.
        for (String line : bodyLines) {
            sb.append("  ").append(line).append("\n");
        }
        sb.append(LINE);
        return MM.deserialize(sb.toString());
    }

    /**
     * Formats a monetary amount: configured currency symbol + locale-independent
     * "#,##0.00" + singular or plural unit name depending on whether the value
     * is (within rounding) 1.00.
     * Example: 1234.5 -> "$1,234.50 Coins" ; 1.0 -> "$1.00 Coin".
     */
    public static String formatAmount(ThunderEconomy plugin, double amount) {
        // Config is read on every call. Missing keys fall back to "$", "Coin" and "Coins".
        String symbol = plugin.getConfig().getString("currency-symbol", "$");
        String singular = plugin.getConfig().getString("currency-singular", "Coin");
        String plural = plugin.getConfig().getString("currency-plural", "Coins");

        // Only values within 0.0005 of 1.0 take the singular noun.
        String noun = Math.abs(amount - 1.0) < 0.0005 ? singular : plural;
        return symbol + MONEY_FORMAT.format(amount) + " " + noun;
    }

    /** Formats a raw number with the same locale-independent "#,##0.00" rule (no symbol/unit). */
    public static String formatNumber(double amount) {
        return MONEY_FORMAT.format(amount);
    }

    /**
     * Compact/short format for leaderboards and compact displays.
     * Examples: 999.0 -> "999.00", 1500 -> "1.5K", 2300000 -> "2.3M",
     *           4500000000 -> "4.5B", 1.2e12 -> "1.2T".
     * Keeps one decimal place max and drops a trailing ".0".
     */
    public static String formatCompact(ThunderEconomy plugin, double amount) {
        // Scaling uses the magnitude, and the sign is added back afterwards. Values under 1,000
        // are formatted directly with their sign. The T, B and M steps start half a tenth below the
        // round number, where the smaller unit would round up to "1000".
        double abs = Math.abs(amount);
        String num;
        if (abs >= 999_950_000_000.0) {
            num = trimTrailingZero(abs / 1_000_000_000_000.0) + "T";
        } else if (abs >= 999_950_000.0) {
            num = trimTrailingZero(abs / 1_000_000_000.0) + "B";
        } else if (abs >= 999_950.0) {
            num = trimTrailingZero(abs / 1_000_000.0) + "M";
        } else if (abs >= 1_000.0) {
            num = trimTrailingZero(abs / 1_000.0) + "K";
        } else {
            return MONEY_FORMAT.format(amount);
        }
        if (amount < 0) num = "-" + num;
        return num;
    }

    private static String trimTrailingZero(double value) {
        // Round to 1 decimal place first (avoids 1.4999999/1.5000001 float jitter),
        // drop ".0" when whole, otherwise use exactly one decimal place.
        double rounded = Math.round(value * 10.0) / 10.0;
        // After rounding there is at most one decimal, so this tests whether that decimal is zero.
        // For example, 2.04 rounds to 2.0 and gives "2", while 1.5 gives "1.5".
        if (Math.abs(rounded - Math.rint(rounded)) < 0.05) {
            return String.valueOf((long) Math.rint(rounded));
        }
        // Locale.US keeps "." as the decimal separator.
        return String.format(Locale.US, "%.1f", rounded);
    }
}
