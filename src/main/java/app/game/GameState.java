package app.game;

/**
 * A new game starts at level 0 with zero score and combo, and a grid of 5 rows of 6 cells, all 0.
 */
public class GameState {
    public int level;
    public int score;
    public int combo;
    public int[][] cells;
    public boolean paused;
    public boolean finished;

    public GameState() {
        level = 0;
        score = 0;
        combo = 0;
        cells = new int[5][6];
        paused = false;
        finished = false;
    }
}
