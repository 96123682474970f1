package app.game;

/**
 * A new game starts at lane 0 with zero score and nextValue, and a grid of 5 rows of 6 cells, all 0.
 */
public class GameState {
    public int lane;
    public int score;
    public int nextValue;
    public int[][] grid;
    public boolean hasSavedGame;
    public boolean introActive;

    public GameState() {
        lane = 0;
        score = 0;
        nextValue = 0;
        grid = new int[5][6];
        hasSavedGame = false;
        introActive = false;
    }
}
