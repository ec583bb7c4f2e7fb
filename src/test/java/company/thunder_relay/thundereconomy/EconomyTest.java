/*
 * Drives the plug-in with console lines on a fresh server per test and checks the printed text and
 * the files in the data folder. It covers the config and data files across a restart, autosave
 * timing, the help page, balance lookups, the leaderboard, the admin /eco command and its tab
 * completion. It also covers the amount parsing and formatting helpers. The assertions rely on the
 * defaults of a $1,000.00 starting balance, the "$" symbol and the Coin/Coins noun.
 */
package company.thunder_relay.thundereconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import company.thunder_relay.thundereconomy.util.CommandUtil;
import company.thunder_relay.thundereconomy.util.Msg;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Start and stop, /te, /balance, /baltop, /eco and the amount rules they rest on. */
class EconomyTest extends ServerTest {

    @Test
    void startWritesConfigOnceAndStopSavesBalancesThatTheNextStartLoads() throws Exception {
        // config.yml exists straight after the first start, before any command has run.
        assertTrue(Files.exists(dataFolder().resolve("config.yml")));
        run("join Alex", "eco set Alex 77");
        config("currency-symbol", "'€'");

        // restart returns what both the stop and the new start printed, so the shutdown line and
        // the start banner both appear.
        String restart = restart();
        assertTrue(restart.contains("Shutting down — balances saved safely."), restart);
        assertTrue(restart.contains("THUNDER ECONOMY"), restart);
        assertTrue(Files.readString(dataFolder().resolve("data.yml")).contains("balance: 77.0"));
        // Loaded from data.yml before anyone joins, with the edited config.yml left in place.
        assertTrue(run("balance alex").contains("€77.00 Coins"));
    }

    @Test
    void autosaveWritesChangedBalancesAfterAtLeastThirtySeconds() throws Exception {
        // Asks for a 1-second autosave. The assertions below show the timer still waits 600 ticks,
        // which at 20 ticks a second is the 30-second minimum in the test name.
        config("autosave-interval-seconds", "1");
        restart();
        Path data = dataFolder().resolve("data.yml");
        run("join Alex");
        // 599 ticks must not save yet. The sleep gives a save started too early time to land
        // before the file is read.
        ticks(599);
        Thread.sleep(200);
        assertFalse(Files.readString(data).contains("Alex"));
        ticks(1);
        // The file is polled for up to 50 × 20 ms because the write can finish after ticks
        // returns.
        for (int i = 0; i < 50 && !Files.readString(data).contains("Alex"); i++) Thread.sleep(20);
        assertTrue(Files.readString(data).contains("name: Alex"));

        // A named pipe holds the save of /eco give at its write until the pipe is read, and Sam
        // joins meanwhile: the next autosave must still write Sam.
        Files.delete(data);
        // Replaces data.yml with a pipe using the system mkfifo tool, so this test needs a system
        // that has it.
        new ProcessBuilder("mkfifo", data.toString()).start().waitFor();
        run("eco give Alex 5");
        // Gives the save started by /eco give time to reach the blocked write before Sam joins.
        Thread.sleep(300);
        run("join Sam");
        try (InputStream in = Files.newInputStream(data)) {
            // Reading the pipe lets the held write finish.
            in.readAllBytes();
        }
        // Holding the EconomyManager's monitor keeps the delete from overlapping code that
        // synchronizes on the same manager.
        synchronized (ThunderEconomy.getInstance().getEconomyManager()) {
            Files.delete(data);
        }
        // The next 600-tick autosave must create a new data.yml that includes Sam.
        ticks(600);
        for (int i = 0; i < 50 && !(Files.exists(data) && Files.readString(data).contains("Sam")); i++) Thread.sleep(20);
        assertTrue(Files.exists(data) && Files.readString(data).contains("name: Sam"));
    }

    @Test
    void helpShowsTheAdminSectionOnlyToAdmins() {
        // Runs /te as the player Alex; lines that Alex receives are prefixed "[Alex]".
        String player = run("join Alex", "as Alex te");
        assertTrue(player.contains("[Alex]   /pay <player> <amount>"), player);
        assertFalse(player.contains("Admin"), player);
        assertTrue(run("op Alex", "as Alex te").contains("[Alex]   ✦ Admin"));
        // Without "as", the line runs from the console, which sees the admin commands.
        assertTrue(run("te").contains("/eco give|take|set|reset|reload"));
    }

    @Test
    void balanceShowsOwnAndOthersAndRefusesUnknownNamesAndTheBareConsole() {
        run("join Alex", "join Sam", "eco set Sam 5");
        assertTrue(run("as Alex balance").contains("[Alex]   You currently have $1,000.00 Coins"));
        assertTrue(run("as Alex balance sam").contains("[Alex]   ✦ Sam's Balance ✦\n[Alex]   Balance: $5.00 Coins"));
        assertTrue(run("balance Bob").contains("Player Bob was not found."));
        assertTrue(run("balance").contains("Console has no balance."));
    }

    @Test
    void baltopRanksTheRichestFirstAndShowsLeaderboardSizeOfThem() throws Exception {
        // Before any join there are no accounts to rank.
        assertTrue(run("baltop").contains("No accounts have been recorded yet."));
        run("join Alex", "join Sam", "join Kim", "eco set Alex 10", "eco set Kim 300");
        assertTrue(run("baltop").contains("#1 - Sam » $1,000.00 Coins\n  #2 - Kim » $300.00 Coins\n  #3 - Alex » $10.00 Coins"));
        // A leaderboard-size of 2 keeps only the top two, so Alex at $10 drops out.
        config("leaderboard-size", "2");
        assertFalse(run("baltop").contains("Alex"));
    }

    @Test
    void ecoGivesTakesSetsResetsAndReloads() throws Exception {
        run("join Alex", "join Sam");
        String give = run("eco give Alex 250");
        assertTrue(give.contains("Gave $250.00 Coins to Alex.") && give.contains("[Alex] ⚡ ThunderEconomy » An admin gave you $250.00 Coins!"), give);
        // An amount of one uses the singular noun "Coin".
        assertTrue(run("eco take alex 1").contains("Took $1.00 Coin from Alex."));
        assertTrue(run("eco set Sam 0").contains("Set Sam's balance to $0.00 Coins."));
        // reset puts the balance back to starting-balance, which is $1,000.00 here.
        assertTrue(run("eco reset Alex", "balance Alex").contains("$1,000.00 Coins"));
        // "all" resets every account, not only the one changed.
        run("eco set Alex 3", "eco reset all");
        assertTrue(run("balance Sam").contains("$1,000.00 Coins"));
        assertTrue(run("balance Alex").contains("$1,000.00 Coins"));
        // The new starting-balance applies to resets made after the reload.
        config("starting-balance", "5.0");
        assertTrue(run("eco reset Sam", "balance Sam").contains("$5.00 Coins"));
    }

    @Test
    void ecoRefusesUnknownPlayersInvalidAmountsShortBalancesAndNonAdmins() {
        run("join Alex");
        assertTrue(run("eco give Bob 5").contains("Player Bob was not found."));
        assertTrue(run("eco give Alex 0").contains("0 is not a valid positive amount."));
        assertTrue(run("eco set Alex -1").contains("-1 is not a valid non-negative amount."));
        assertTrue(run("eco take Alex 5000").contains("Alex doesn't have enough money to take $5,000.00 Coins."));
        assertTrue(run("eco give Alex").contains("Usage: /eco give <player> <amount>"));
        assertTrue(run("as Alex eco give Alex 5").contains("[Alex] ⚡ ThunderEconomy » You don't have permission to use this command."));
        assertTrue(run("balance Alex").contains("$1,000.00 Coins"));
    }

    @Test
    void ecoTabCompletesSubcommandsNamesAndAllForAdminsOnly() {
        run("join Alex", "join Sam");
        assertTrue(run("tab console eco ").contains("tab: give, take, set, reset, reload"));
        assertTrue(run("tab console eco re").contains("tab: reset, reload"));
        assertTrue(run("tab console eco give s").contains("tab: Sam"));
        assertTrue(run("tab console eco reset ").contains("tab: all, Alex, Sam"));
        // A non-admin gets no suggestions at all.
        assertTrue(run("tab Alex eco ").contains("[Alex] tab: (none)"));
    }

    @Test
    void amountsParseToPositiveCentsAndFormatWithTheRightNoun() {
        ThunderEconomy plugin = ThunderEconomy.getInstance();
        // A comma reads as a decimal point and amounts round to cents, so 1.009 becomes 1.01. A
        // string with both a comma and a point, like "1,000.5", is refused.
        assertEquals(2.5, CommandUtil.parsePositiveAmount("2,5"));
        assertEquals(1.01, CommandUtil.parsePositiveAmount("1.009"));
        for (String bad : new String[] {"0", "-3", "NaN", "Infinity", "1,000.5", "abc"}) {
            assertThrows(NumberFormatException.class, () -> CommandUtil.parsePositiveAmount(bad), bad);
        }
        assertEquals("$1.00 Coin", Msg.formatAmount(plugin, 1.0));
        assertEquals("$1,234.50 Coins", Msg.formatAmount(plugin, 1234.5));
        // Values below 1,000 keep two decimals. Larger ones get K, M or T: 1500 gives 1.5K,
        // 2,040,000 gives 2M with no decimal shown, and negatives keep their sign.
        assertEquals("999.00", Msg.formatCompact(plugin, 999));
        assertEquals("1.5K", Msg.formatCompact(plugin, 1500));
        assertEquals("2M", Msg.formatCompact(plugin, 2_040_000));
        assertEquals("-1.2T", Msg.formatCompact(plugin, -1.2e12));
    }
}
