/*
 * Routes a reward by its category at params index 0. Category 1 goes to coin rewards and category
 * 100 to power-up icons. Other categories do nothing and never run the callback.
 */
package game.effect.handler;

import com.badlogic.gdx.utils.IntMap;

import app.ui.effect.RewardPresenter;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class RewardDispatcher implements RewardPresenter {

    /**
     * Created when the class loads, so both handlers are built at that moment.
     */
    public static RewardDispatcher instance = new RewardDispatcher();

    public static RewardDispatcher getInstance() {
        return instance;
    }

    public IntMap<RewardPresenter> handlers;

    public RewardDispatcher() {
        handlers = new IntMap<>();
        handlers.put(1, new CoinRewardHandler());
        handlers.put(100, new PowerIconHandler());
    }

    @Override
    public void show(List<Integer> params, float endInterval, Vector2 startPos, Runnable callback) {
        RewardPresenter rewardPresenter = handlers.get(params.get(0));
        if (rewardPresenter != null) rewardPresenter.show(params, endInterval, startPos, callback);
    }

}
