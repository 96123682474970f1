/*
 * Holds a sorted table of thousand, million and billion suffixes and computes the number of
 * calendar days between two epoch-millisecond instants.
 */
package app.util;

import java.util.Calendar;
import java.util.NavigableMap;
import java.util.TreeMap;

public class TimeUtil {

    /**
     * Keyed by threshold, so a NavigableMap lookup such as floorEntry finds the largest suffix at
     * or below a value.
     */
    public static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "B");
    }


    public static int daysBetween(long t1, long t2) {
        // Calendar.getInstance uses the default time zone, so day boundaries follow local time.
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(t1);
        int t1Day = cal.get(Calendar.DAY_OF_YEAR);
        int t1Year = cal.get(Calendar.YEAR);

        cal.setTimeInMillis(t2);
        int t2Day = cal.get(Calendar.DAY_OF_YEAR);
        int t2Year = cal.get(Calendar.YEAR);
        // Each year between them, earlier or later, adds its length, so Dec 31 to Jan 1 gives 1.
        for (int y = Math.min(t1Year, t2Year); y < Math.max(t1Year, t2Year); y++)
        {
            cal.set(y, Calendar.JANUARY, 1);
            // For example, from day 365 of a 365-day year to day 2 of the next, t2Day becomes 2 +
            // 365 = 367, and the result is 2.
            t2Day += (t2Year > t1Year ? 1 : -1) * cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // The absolute value makes the argument order irrelevant.
        return Math.abs(t2Day-t1Day);
    }
}
