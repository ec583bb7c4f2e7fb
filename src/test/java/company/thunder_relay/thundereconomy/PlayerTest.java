/*
 * Checks account creation on join and the money sidebar. It covers the sidebar's content,
 * /hidemoney and /showmoney across refresh ticks, and the show-on-join setting. It also covers the
 * refusals when the sidebar is turned off or the sender is the console.
 */
package company.thunder_relay.thundereconomy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Joining and leaving, and the money sidebar with /showmoney and /hidemoney. */
class PlayerTest extends ServerTest {

    /**
     * The sidebar as printed for Alex up to the money value, which each test appends in compact
     * form, e.g. 1K for $1,000.
     */
    private static final String SHOWN = "[Alex] sidebar: ThunderEconomy\n[Alex]   Player: Alex\n[Alex]   Money: $ ";

    @Test
    void joinCreatesAnAccountFoundByNameInAnyCaseAndARejoinKeepsIt() {
        assertTrue(run("join Alex", "balance ALEX").contains("Balance: $1,000.00 Coins"));
        assertTrue(run("sidebar Alex").contains(SHOWN + "1K"));
        run("eco give Alex 5", "quit Alex", "join Alex");
        // The account survives a quit, so the rejoin keeps the $5 given before it.
        assertTrue(run("balance alex").contains("Balance: $1,005.00 Coins"));
    }

    @Test
    void hiddenStaysHiddenAcrossARefreshAndShownAgainHasTheCurrentBalance() {
        run("join Alex", "as Alex hidemoney");
        // 40 ticks let the refresh timer run before the check, so the hidden state must hold
        // across a refresh.
        ticks(40);
        assertTrue(run("sidebar Alex").contains("[Alex] no sidebar shown"));
        run("as Alex showmoney", "eco give Alex 500");
        // Shown again, the sidebar has the balance after the give: $1,500 appears as 1.5K.
        assertTrue(run("sidebar Alex").contains(SHOWN + "1.5K"));
    }

    @Test
    void withShowOnJoinOffTheSidebarStaysOffUntilShowmoney() throws Exception {
        config("show-on-join", "false");
        run("join Alex");
        ticks(40);
        assertTrue(run("sidebar Alex").contains("[Alex] no sidebar shown"));
        String shown = run("as Alex showmoney", "sidebar Alex");
        assertTrue(shown.contains("[Alex] ⚡ ThunderEconomy » Your money sidebar is now shown.\n[Alex] sound UI_BUTTON_CLICK\n" + SHOWN + "1K"), shown);
    }

    @Test
    void aQuitForgetsAHiddenSidebar() {
        run("join Alex", "as Alex hidemoney", "quit Alex", "join Alex");
        // Because the quit forgot the hidden flag, the rejoin with show-on-join on draws the
        // sidebar again.
        assertTrue(run("sidebar Alex").contains(SHOWN + "1K"));
    }

    @Test
    void theSidebarCommandsAreRefusedWhenTheSidebarIsOffAndToTheConsole() throws Exception {
        run("join Alex");
        assertTrue(run("hidemoney").contains("Only players have a money sidebar."));
        // Turns the sidebar off and reloads; after that /showmoney is refused and ticks draw no
        // sidebar.
        config("enabled", "false");
        assertTrue(run("as Alex showmoney").contains("[Alex] ⚡ ThunderEconomy » The money sidebar is turned off on this server."));
        ticks(40);
        assertTrue(run("sidebar Alex").contains("[Alex] no sidebar shown"));
    }
}
