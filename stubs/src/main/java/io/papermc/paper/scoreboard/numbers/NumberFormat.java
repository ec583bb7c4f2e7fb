package io.papermc.paper.scoreboard.numbers;

/** Stand-in for Paper's NumberFormat, not Paper: how a sidebar shows its scores; blank hides them. */
public enum NumberFormat {
    DEFAULT, BLANK;

    public static NumberFormat blank() {
        return BLANK;
    }
}
