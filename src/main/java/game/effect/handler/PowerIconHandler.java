/*
 * Flies a power-up icon from the start position to its slot in PlayItemsPanel. The constructor
 * maps three RewardTable item ids both to texture names and to one shared lambda. show()
 * dispatches by the item id at params index 1.
 */
package game.effect.handler;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Align;

import app.game.App;
import app.game.board.PlayItemsPanel;
import app.ui.effect.RewardPresenter;
import e.d.f.data.RewardTable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.List;

public class PowerIconHandler implements RewardPresenter {

    public IntMap<String> iconTexts;
    public IntMap<RewardPresenter> handlers;

    public PowerIconHandler() {
        iconTexts = new IntMap<>();
        iconTexts.put(RewardTable.ITEM_MULTI, "play_bomb_ic");
        iconTexts.put(RewardTable.ITEM_SINGLE, "play_axe_ic");
        iconTexts.put(RewardTable.ITEM_SHUFFLE, "play_shuffle_ic");

        handlers = new IntMap<>();
        RewardPresenter r =  (params, delay, startPos, callback)->{
            // The slot position comes from the panel by item id; the lambda's delay argument is
            // never read.
            Vector2 moveTo = PlayItemsPanel.getInstance().getItemPosition(params.get(1));
            Image iconTile = new Image(App.getAssets().getRegion(iconTexts.get(params.get(1))));
            iconTile.setScale(0,0);
            iconTile.setOrigin(Align.center);
            iconTile.setPosition(startPos.x, startPos.y);
            // The icon grows from 0 to 1.5 over 0.5s with pow2In. It then flies 0.8s to a point 20
            // units right of the slot while shrinking to 1, and is removed about 1.3s in.
            iconTile.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, .5f, Interpolation.pow2In),
                    Actions.parallel(Actions.moveTo(moveTo.x+20,moveTo.y, 0.8f, Interpolation.smoother),
                            Actions.scaleTo(1,1, .8f)),
                    Actions.run(()->{
                        iconTile.remove();
                        if (callback != null) callback.run();
                    })
            ));
            App.getMainScreen().getCurrentScreen().addActor(iconTile);
        };

        handlers.put(RewardTable.ITEM_SHUFFLE, r);
        handlers.put(RewardTable.ITEM_SINGLE, r);
        handlers.put(RewardTable.ITEM_MULTI, r);
    }

    @Override
    public void show(List<Integer> params, float endInterval, Vector2 startPos, Runnable callback) {
        RewardPresenter handler = handlers.get(params.get(1));
        // An unmapped item id shows nothing, and its callback is never run.
        if (handler != null) handler.show(params, endInterval, startPos, callback);
    }

}
