package app.ui.effect;

import e.c.a.w.n;

import java.util.List;

public interface RewardPresenter {
    /**
     * Shows the rewards after a delay at a position, then runs onFinish.
     */
    void show(List<Integer> rewards, float delay, n position, Runnable onFinish);
}
