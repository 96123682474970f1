package game.effect.handler;

import com.badlogic.gdx.utils.IntMap;

import app.game.App;
import app.game.board.HeaderPanel;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.WheelPanel;
import app.ui.effect.RewardPresenter;
import app.game.FeedbackHelper;
import e.c.a.w.n;

import java.util.List;

public class CoinRewardHandler implements RewardPresenter {

    public IntMap<RewardPresenter> handlersByType;

    public CoinRewardHandler(){
        this.handlersByType = new IntMap<>();

        // params must hold at least four elements; index 1 picks the destination set and index 3
        // picks the counter.
        RewardPresenter r = (params, endInterval, startPosition, callback) -> {
            int game = params.get(1);
            int valForEffect = params.get(3);
            n v = n.e;
            // the coins fly to the counter that receives them
            if (game == 1) {
                switch (valForEffect) {
                    case 1:
                        v = n.e;
                        v.p(App.context().playArea.board.S(), App.context().playArea.board.V(1) - 30);
                        App.context().playArea.board.L().a0(App.context().getStage().i0(), v);
                        break;
                    case 2:
                        v = WheelPanel.getInstance().coinCounter.getPosition();
                        break;
                    case 3:
                        v = FreeCoinPanel.getInstance().coinCounter.getPosition();
                        break;
                    case 4:
                        v = n.e;
                        v.p(HeaderPanel.getInstance().board.S(), HeaderPanel.getInstance().board.U());
                        HeaderPanel.getInstance().a0(App.context().getStage().i0(), v);
                        break;
                    default:
                        // Unknown counters send the coins to (0,0).
                        v = new n(0f, 0f);
                }
            }
            spawnCoins(20,  startPosition.c, startPosition.d, v.c, v.d, callback);
        };
        handlersByType.put(2, r);
        handlersByType.put(1, r);
        handlersByType.put(3, r);

    }

    @Override
    public void show(List<Integer> params, float endInterval, n startPosition, Runnable callback) {
        e.c.a.g_2.a.b("handler:", String.valueOf(params.get(1)));
        RewardPresenter rewardPresenter = handlersByType.get(params.get(1));
        // Only types 1, 2 and 3 are registered. Any other value reaches this call with null.
        rewardPresenter.show(params, endInterval, startPosition, callback);
    }

    public static void spawnCoins(int count, float startX,float startY, float x, float y, Runnable callback){

        float time =0, timeT =0, maxTime=0, maxTimeT=0;
        n startPos = new n(startX, startY);
        n targetPos = new n(x, y);
        for (int i =0; i<count; i++){
            e.c.a.y.a.k.e_2 coin = new e.c.a.y.a.k.e_2(App.assets().getRegion("coin_reward"));
            float offsetX = e.c.a.w.h_2.l(-60f, 60f);
            float offsetY = e.c.a.w.h_2.l(-60f, 60f);
            n movePos = startPos.b();
            movePos.p(startPos.c + offsetX, startPos.d + offsetY);

            // Each coin scatters at 200 units/s, waits for the same time, then flies at 1000
            // units/s. For example, 100 units of scatter takes 0.5s and 500 units of flight takes
            // 0.5s.
            time = (startPos.i(movePos)) / 200f;

            // startPos and targetPos are the same for every coin, so timeT is identical across
            // iterations.
            timeT = (startPos.i(targetPos)) / 1000f;

            // maxTime holds a distance, not seconds. It is divided by 200 where it is used.
            if (startPos.i(movePos) > maxTime) maxTime = startPos.i(movePos);
            if (timeT > maxTimeT) maxTimeT = timeT;
            coin.u0(startPos.c, startPos.d);
            coin.s0(1);
            coin.x0(1f);
            coin.r(e.c.a.y.a.j.a.A(
                    e.c.a.y.a.j.a.l(startPos.c + offsetX, startPos.d + offsetY, time),
                    e.c.a.y.a.j.a.e(time),
                    e.c.a.y.a.j.a.m(targetPos.c, targetPos.d, timeT, e.c.a.w.g_2.h),
                    e.c.a.y.a.j.a.t(coin::h0)
            ));
            App.context().getStage().S(coin);
        }

        FeedbackHelper.playSound("flyCoin");

        // Each coin takes 2*time + timeT. The callback waits maxTimeT + maxTime/200 + 0.5. With
        // count 0 it fires after 0.5s.
        App.context().getStage().R(e.c.a.y.a.j.a.f(maxTimeT + maxTime / 200f + .5f, e.c.a.y.a.j.a.t(()->{
            if (callback != null){
                callback.run();
            }
        })));

        // timeT here comes from the last iteration, which equals maxTimeT when count > 0.
        App.context().getStage().R(e.c.a.y.a.j.a.f(timeT + maxTime / 200f, e.c.a.y.a.j.a.t(()->{
            FeedbackHelper.playSound("collectGems");
        })));
    }
}
