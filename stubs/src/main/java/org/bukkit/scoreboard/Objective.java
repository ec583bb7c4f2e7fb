package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

/** Stand-in for Paper's Objective, not Paper: a titled set of scored entries on one scoreboard. */
public class Objective {

    private final Scoreboard board;
    private final String name;
    private final Component displayName;
    private final Map<String, Score> scores = new LinkedHashMap<>();
    private DisplaySlot slot;
    private NumberFormat numberFormat = NumberFormat.DEFAULT;

    Objective(Scoreboard board, String name, Component displayName) {
        this.board = board;
        this.name = name;
        this.displayName = displayName;
    }

    public Component displayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return slot;
    }

    /**
     * An objective already in this slot keeps it here, unlike Paper, where setting a slot replaces
     * its previous objective.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void numberFormat(NumberFormat format) {
        this.numberFormat = format;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }

    public Map<String, Score> getScores() {
        return scores;
    }

    /**
     * The objective stays usable after this in the stub, unlike Paper, which then throws
     * IllegalStateException.
     */
    public void unregister() {
        board.remove(name);
    }
}
