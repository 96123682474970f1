/*
 * Holds one public boolean flag that ScoreTracker sets on a new best.
 */
package game.manager;

public class Toggle {
    public boolean enabled;

    public void reset(){
    }
}
