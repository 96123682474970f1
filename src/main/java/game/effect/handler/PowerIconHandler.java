package game.effect.handler;

import com.badlogic.gdx.utils.IntMap;

import app.game.App;
import app.game.board.PlayItemsPanel;
import app.ui.effect.RewardPresenter;
import e.d.f.data.RewardTable;
import e.c.a.w.n;
import e.c.a.y.a.k.e_2;

import java.util.List;

public class PowerIconHandler implements RewardPresenter {

    public IntMap<String> iconTexts;
    public IntMap<RewardPresenter> handlers;

    public PowerIconHandler() {
        iconTexts = new IntMap<>();
        // params.get(1) picks both the icon region and the target slot.
        iconTexts.put(RewardTable.MODE_FIRST, "play_bomb_ic");
        iconTexts.put(RewardTable.MODE_SECOND, "play_axe_ic");
        iconTexts.put(RewardTable.MODE_THIRD, "play_shuffle_ic");

        handlers = new IntMap<>();
        RewardPresenter r =  (params, delay, startPos, callback)->{
            n moveTo = PlayItemsPanel.getInstance().getItemPosition(params.get(1));
            e_2 iconTile = new e_2(App.assets().getRegion(iconTexts.get(params.get(1))));
            iconTile.y0(0,0);
            iconTile.s0(1);
            iconTile.u0(startPos.c, startPos.d);
            iconTile.r(e.c.a.y.a.j.a.z(e.c.a.y.a.j.a.w(1.5f, 1.5f, .5f, e.c.a.w.g_2.g),
                    e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.m(moveTo.c+20,moveTo.d, 0.8f, e.c.a.w.g_2.d),
                            e.c.a.y.a.j.a.v(1,1, .8f)),
                    e.c.a.y.a.j.a.t(()->{
                        // The icon is removed before the optional callback runs.
                        iconTile.h0();
                        if (callback != null) callback.run();
                    })
            ));
            App.context().getStage().S(iconTile);
        };

        handlers.put(RewardTable.MODE_THIRD, r);
        handlers.put(RewardTable.MODE_SECOND, r);
        handlers.put(RewardTable.MODE_FIRST, r);
    }

    @Override
    public void show(List<Integer> params, float endInterval, n startPos, Runnable callback) {
        // params needs at least two elements; unregistered modes are ignored without error.
        RewardPresenter handler = handlers.get(params.get(1));
        if (handler != null) handler.show(params, endInterval, startPos, callback);
    }

}
