/*
 * Shows a list of reward values at a position after a delay, with an onFinish callback.
 */
package app.ui.effect;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

public interface RewardPresenter {
    void show(List<Integer> rewards, float delay, Vector2 position, Runnable onFinish);
}
