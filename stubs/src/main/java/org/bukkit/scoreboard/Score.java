package org.bukkit.scoreboard;

/** Stand-in for Paper's Score, not Paper: one entry's number on an objective. */
public class Score {

    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
