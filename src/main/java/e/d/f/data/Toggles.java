/*
 * Holds the music and sound switches; create starts with music on and sound off.
 */
package e.d.f.data;

public class Toggles {
    public boolean musicEnabled;
    public boolean soundEnabled;

    public static Toggles create() {
        Toggles t = new Toggles();
        t.musicEnabled = true;
        t.soundEnabled = false;
        return t;
    }
}
