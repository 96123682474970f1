/*
 * Wraps an int-keyed map of Integer counts, which is either built empty by create or filled in
 * lazily.
 */
package e.d.f.data;

import com.badlogic.gdx.utils.IntMap;

public class ItemCounts {
    public IntMap<Integer> counts;

    public static ItemCounts create() {
        ItemCounts c = new ItemCounts();
        c.counts = new IntMap<Integer>();
        return c;
    }

    /**
     * An existing map is left untouched so stored entries survive; only a null field is replaced.
     */
    public void ensureCounts() {
        if (counts == null) {
            counts = new IntMap<Integer>();
        }
    }
}
