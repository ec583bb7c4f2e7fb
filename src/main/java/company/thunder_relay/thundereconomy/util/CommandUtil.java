package company.thunder_relay.thundereconomy.util;

import company.thunder_relay.thundereconomy.ThunderEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

/**
 * Small shared helpers used across commands (tab-complete, parsing).
 */
public final class CommandUtil {

    private CommandUtil() {}

    /**
     * Produces tab-complete player-name suggestions, filtered by what the user
     * has typed and sorted alphabetically. Sources: currently-online players
     * plus every name known to the economy manager, so offline names are also
     * suggested.
     */
    public static List<String> suggestPlayerNames(ThunderEconomy plugin, String prefix) {
        // Lower-casing the prefix once and each name below makes the match case-insensitive.
        String lower = prefix.toLowerCase();

        List<String> names = new ArrayList<>();
        Bukkit.getOnlinePlayers().forEach(p -> names.add(p.getName()));

        // Known names are added only when not already present. The check is exact and
        // case-sensitive, and it scans the list once per name.
        plugin.getEconomyManager().getKnownNames().stream()
                .filter(n -> !names.contains(n))
                .forEach(names::add);

        // Sorting happens before the limit, so the first 50 names alphabetically are kept.
        return names.stream()
                .filter(n -> n.toLowerCase().startsWith(lower))
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .limit(50)
                .collect(Collectors.toList());
    }

    /**
     * Parses and validates a positive, finite amount rounded to 2 decimals.
     * Throws {@link NumberFormatException} if invalid, so callers handle it
     * exactly like {@code Double.parseDouble} failures.
     */
    public static double parsePositiveAmount(String raw) throws NumberFormatException {
        // A comma is read as the decimal point, so "2,5" parses as 2.5. "1,000.5" becomes
        // "1.000.5" and throws NumberFormatException.
        double amount = Double.parseDouble(raw.replace(",", "."));
        // parseDouble accepts "NaN" and "Infinity", so both must be rejected here along with
        // amounts that round to zero cents and negatives.
        if (Double.isNaN(amount) || Double.isInfinite(amount) || Math.round(amount * 100.0) <= 0) {
            throw new NumberFormatException("Amount must be a positive number.");
        }
        // Round to 2 decimal places to avoid floating point garbage amounts
        return Math.round(amount * 100.0) / 100.0;
    }
}
