/*
 * Tests /pay and the request flow, with Alex and Sam joined before each test and both starting at
 * $1,000.00. Each test checks the chat lines and sounds each player sees, then both balances. A
 * refused action must therefore leave both balances as they were.
 */
package company.thunder_relay.thundereconomy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /pay, and /request answered with /moneyrequest through its buttons. */
class TransferTest extends ServerTest {

    @BeforeEach
    void joinAlexAndSam() {
        run("join Alex", "join Sam");
    }

    /**
     * Reads each balance with /balance from the console and matches the formatted text.
     */
    private void assertBalances(String alex, String sam) {
        assertTrue(run("balance Alex").contains("Balance: " + alex), "Alex");
        assertTrue(run("balance Sam").contains("Balance: " + sam), "Sam");
    }

    @Test
    void payMovesMoneyAndTellsBoth() {
        String paid = run("as Alex pay sam 12.5");
        // Lines prefixed "[Alex]" or "[Sam]" are what that player received, and "sound" lines name
        // the sound played to them.
        assertTrue(paid.contains("[Alex] ⚡ ThunderEconomy » You paid $12.50 Coins to Sam.\n[Alex] sound ENTITY_EXPERIENCE_ORB_PICKUP"), paid);
        assertTrue(paid.contains("[Sam] ⚡ ThunderEconomy » Alex paid you $12.50 Coins.\n[Sam] sound ENTITY_PLAYER_LEVELUP"), paid);
        // The expected values are 1,000 − 12.50 for Alex and 1,000 + 12.50 for Sam.
        assertBalances("$987.50 Coins", "$1,012.50 Coins");
    }

    @Test
    void payRefusesShortBalancesYourselfUnknownNamesBadAmountsAndTheConsole() {
        assertTrue(run("as Alex pay Sam 5000").contains("[Alex] ⚡ ThunderEconomy » Your balance is too low to pay $5,000.00 Coins.\n[Alex] sound ENTITY_VILLAGER_NO"));
        assertTrue(run("as Alex pay alex 1").contains("You can't pay yourself."));
        assertTrue(run("as Alex pay Bob 1").contains("Player Bob was not found."));
        assertTrue(run("as Alex pay Sam -1").contains("-1 is not a valid positive amount."));
        assertTrue(run("as Alex pay Sam").contains("Usage: /pay <player> <amount>"));
        assertTrue(run("pay Sam 1").contains("Console has no balance."));
        assertBalances("$1,000.00 Coins", "$1,000.00 Coins");
    }

    @Test
    void aRequestAcceptedThroughItsButtonMovesTheMoneyOnce() {
        String asked = run("as Alex request Sam 40");
        assertTrue(asked.contains("[Sam]   Alex asks you for $40.00 Coins"), asked);
        // The buttons print with the command they run; this first request has id 1.
        assertTrue(asked.contains("[Sam]   [Accept] [click: /moneyrequest accept 1] [Deny] [click: /moneyrequest deny 1]\n"), asked);
        assertTrue(asked.contains("[Sam] sound BLOCK_NOTE_BLOCK_PLING"), asked);

        String accepted = run("as Sam moneyrequest accept 1");
        assertTrue(accepted.contains("[Alex] ⚡ ThunderEconomy » Sam accepted your request and sent you $40.00 Coins."), accepted);
        assertBalances("$1,040.00 Coins", "$960.00 Coins");
        // Accepting removed the request, so a second click moves nothing.
        assertTrue(run("as Sam moneyrequest accept 1").contains("You have no money request #1."));
        assertBalances("$1,040.00 Coins", "$960.00 Coins");
    }

    @Test
    void aDeniedRequestMovesNothingAndTellsTheRequester() {
        run("as Alex request Sam 40");
        String denied = run("as Sam moneyrequest deny 1");
        assertTrue(denied.contains("[Alex] ⚡ ThunderEconomy » ⚠ Sam denied your request for $40.00 Coins.\n[Alex] sound BLOCK_NOTE_BLOCK_BASS"), denied);
        assertTrue(run("as Sam moneyrequest accept 1").contains("You have no money request #1."));
        assertBalances("$1,000.00 Coins", "$1,000.00 Coins");
    }

    @Test
    void requestsRefuseOthersUnknownIdsShortBalancesOfflineTargetsAndExpiry() throws Exception {
        run("as Alex request Sam 1500");
        // The requester answering their own request gets the same reply as an unknown id.
        assertTrue(run("as Alex moneyrequest accept 1").contains("[Alex] ⚡ ThunderEconomy » You have no money request #1."));
        assertTrue(run("as Sam moneyrequest accept 9").contains("You have no money request #9."));
        // Sam has $1,000, which is short of $1,500.
        assertTrue(run("as Sam moneyrequest accept 1").contains("You don't have enough money to send $1,500.00 Coins."));
        // Still open after a refusal for money.
        assertTrue(run("eco give Sam 500", "as Sam moneyrequest accept 1").contains("You sent $1,500.00 Coins to Alex."));

        // With an expiry of 0, any request counts as expired at its next check; the sleep makes
        // sure some time has passed.
        config("request-expiry-seconds", "0");
        run("as Alex request Sam 1");
        Thread.sleep(20);
        // The first answer reports the expiry and removes the request, so the second answer finds
        // none.
        assertTrue(run("as Sam moneyrequest accept 2").contains("Money request #2 has expired."));
        assertTrue(run("as Sam moneyrequest accept 2").contains("You have no money request #2."));
        // Sam is still known by name but is offline, so the request is refused.
        assertTrue(run("quit Sam", "as Alex request Sam 1").contains("Player Sam is not online."));
    }

    @Test
    void thePurgeTimerWarnsTheRequesterOfAnExpiredRequest() throws Exception {
        config("request-expiry-seconds", "0");
        run("as Alex request Sam 1");
        Thread.sleep(20);
        // 600 ticks let the purge timer run; it removes the request and warns Alex.
        assertTrue(ticks(600).contains("[Alex] ⚡ ThunderEconomy » ⚠ Your money request to Sam has expired."));
        assertTrue(run("as Sam moneyrequest deny 1").contains("You have no money request #1."));
    }

    @Test
    void tabCompletesNamesAndAnswers() {
        assertTrue(run("tab Alex pay s").contains("[Alex] tab: Sam"));
        assertTrue(run("tab Alex pay Sam ").contains("[Alex] tab: (none)"));
        // The name suggestions include the sender, even though requesting money from oneself is
        // refused.
        assertTrue(run("tab Alex request ").contains("[Alex] tab: Alex, Sam"));
        assertTrue(run("tab Alex moneyrequest a").contains("[Alex] tab: accept"));
        assertTrue(run("tab Alex balance a").contains("[Alex] tab: Alex"));
    }
}
