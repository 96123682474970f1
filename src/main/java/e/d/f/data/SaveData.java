/*
 * Holds a player's saved progress and settings as public fields. create sets starting values, and
 * ensureDefaults repairs a loaded copy: it fills null references, replaces a zero session id and
 * raises negative stars and hints to zero.
 */
package e.d.f.data;

import app.game.GameState;

import java.util.HashMap;

public class SaveData {
    public int coins;
    public int stars;
    public int level;
    public long sessionId;
    public String playerName;
    public long playTime;
    public int streak;
    public int hints;
    public int score;
    public HashMap<String, Integer> counters;
    public GameState gameState;
    public String lastScreen;
    public int tickets;

    public static SaveData create() {
        SaveData s = new SaveData();
        s.coins = 0;
        s.stars = 0;
        s.level = 0;
        s.sessionId = generateId();
        s.playerName = "";
        s.playTime = 0L;
        s.streak = 0;
        s.hints = 0;
        s.counters = new HashMap<String, Integer>();
        s.gameState = new GameState();
        s.lastScreen = "";
        return s;
    }

    public void ensureDefaults() {
        // A zero id is treated as unset, so a fresh one is generated.
        if (this.sessionId == 0L) this.sessionId = generateId();
        if (this.playerName == null) this.playerName = "";
        if (this.stars < 0) this.stars = 0;
        if (this.hints < 0) this.hints = 0;
        if (this.gameState == null) this.gameState = new GameState();
        if (this.counters == null) this.counters = new HashMap<String, Integer>();
        if (this.lastScreen == null) this.lastScreen = "";
    }

    // Current time shifted up, combined with the sign bit and low bits of nanoTime
    private static long generateId() {
        long base = System.currentTimeMillis();
        long rnd = System.nanoTime();
        // Shifting the milliseconds up 20 bits frees the low 20 bits, and the mask keeps
        // nanoTime's top bit and its low 19 bits. Bit 19 therefore stays zero, and two ids made in
        // the same millisecond differ only if those nanoTime bits differ.
        return (base << 20) | (rnd & 0x800000000007ffffL);
    }
}
