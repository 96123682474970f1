package app.ui.dialog;

/**
 * One leaderboard entry as read from the ranking reply: key, name (sent as "extra") and score.
 */
public class RankEntry {
    public long key;
    public String name;
    public int score;

    public RankEntry(long key, String name, int score) {
        this.key = key;
        this.name = name;
        this.score = score;
    }
}
