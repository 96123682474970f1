/*
 * Tracks a wheel's grid of integer rows and an index that cycles through 0 to 6.
 */
package e.d.f.data;

import com.badlogic.gdx.utils.Array;

public class WheelState {
    public boolean active;
    public Array<Array<Integer>> grid;
    public int index;
    public boolean dirty;

    public WheelState() {
        this.active = false;
    }

    public static WheelState create() {
        WheelState s = new WheelState();
        s.grid = new Array<Array<Integer>>();
        s.index = 0;
        s.active = false;
        return s;
    }

    public void normalize() {
        // An index outside 0..6, such as 7 or -1, is reset to 0 rather than clamped to the nearest
        // end.
        if (index < 0 || index > 6) index = 0;
        if (grid == null) grid = new Array<Array<Integer>>();
    }

    public void advance() {
        // The index wraps after 6, so 6 advances to 0, giving a seven-step cycle.
        index++;
        if (index > 6) index = 0;
    }
}
