/*
 * Pairs a count with an on/off flag; create and reset both set the count to zero and the flag to
 * disabled.
 */
package e.d.f.data;

public class SessionCounter {
    public int count;
    public boolean enabled;

    public static SessionCounter create() {
        SessionCounter c = new SessionCounter();
        c.count = 0;
        c.enabled = false;
        return c;
    }

    public void reset() {
        this.count = 0;
        this.enabled = false;
    }
}
