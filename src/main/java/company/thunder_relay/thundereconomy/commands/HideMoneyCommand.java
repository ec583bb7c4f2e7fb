/*
 * Reuses ShowMoneyCommand with its show flag set to false, so the same checks run but the sidebar
 * is hidden instead.
 */
package company.thunder_relay.thundereconomy.commands;

import company.thunder_relay.thundereconomy.ThunderEconomy;

/**
 * /hidemoney — hides the money sidebar until /showmoney, across refreshes.
 */
public class HideMoneyCommand extends ShowMoneyCommand {

    public HideMoneyCommand(ThunderEconomy plugin) {
        super(plugin, false);
    }
}
