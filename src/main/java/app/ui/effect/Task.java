/*
 * A unit of work that is started with a callback for when it finishes.
 */
package app.ui.effect;

public interface Task {
    void run(Runnable onFinish);
}
