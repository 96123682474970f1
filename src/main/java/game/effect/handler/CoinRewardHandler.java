/*
 * Shows coin rewards. The constructor maps reward kinds 1, 2 and 3 (params index 1) to one lambda.
 * That lambda picks a destination from params index 3 and calls spawnCoins. spawnCoins scatters
 * coin images around the start point, flies each one to the target and removes it. It also
 * schedules a collect sound and the completion callback on the current screen. show() routes by
 * params index 1.
 */
package game.effect.handler;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Align;

import app.game.App;
import app.game.board.HeaderPanel;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.WheelPanel;
import app.ui.effect.RewardPresenter;
import app.game.FeedbackHelper;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.List;

public class CoinRewardHandler implements RewardPresenter {

    /**
     * Keyed by reward kind, read from params index 1.
     */
    public IntMap<RewardPresenter> handlersByType;

    public CoinRewardHandler(){
        this.handlersByType = new IntMap<>();

        // params index 1 holds the reward kind and index 3 the counter; endInterval is not read in
        // this lambda.
        RewardPresenter r = (params, endInterval, startPosition, callback) -> {
            int game = params.get(1);
            int counter = params.get(3);
            Vector2 v = new Vector2();
            // the coins fly to the counter that receives them; other kinds have none and go to (0,0)
            if (game == 1) {
                switch (counter) {
                    case 1:
                        v.set(App.getMainScreen().mainMenu.moneyButton.getX(), App.getMainScreen().mainMenu.moneyButton.getY(Align.center) - 30);
                        // The money button's x and vertical center minus 30 are converted from its
                        // parent's frame to the stage root.
                        App.getMainScreen().mainMenu.moneyButton.getParent().localToAscendantCoordinates(App.getMainScreen().getCurrentScreen().getRoot(), v);
                        break;
                    case 2:
                        v = WheelPanel.getInstance().coinCounter.getPosition();
                        break;
                    case 3:
                        v = FreeCoinPanel.getInstance().coinCounter.getPosition();
                        break;
                    case 4:
                        v.set(HeaderPanel.getInstance().moneyHeader.getX(), HeaderPanel.getInstance().moneyHeader.getY());
                        HeaderPanel.getInstance().localToAscendantCoordinates(App.getMainScreen().getCurrentScreen().getRoot(), v);
                        break;
                    default:
                        v = new Vector2(0f, 0f);
                }
            }
            // The number of coins is fixed at 20 for every kind.
            spawnCoins(20,  startPosition.x, startPosition.y, v.x, v.y, callback);
        };
        handlersByType.put(2, r);
        handlersByType.put(1, r);
        handlersByType.put(3, r);

    }

    @Override
    public void show(List<Integer> params, float endInterval, Vector2 startPosition, Runnable callback) {
        com.badlogic.gdx.Gdx.app.log("handler:", String.valueOf(params.get(1)));
        // The lookup uses params index 1; only kinds 1, 2 and 3 have an entry.
        RewardPresenter rewardPresenter = handlersByType.get(params.get(1));
        rewardPresenter.show(params, endInterval, startPosition, callback);
    }

    public static void spawnCoins(int count, float startX,float startY, float x, float y, Runnable callback){

        // After the loop, time and timeT hold the last coin's values, while the two max fields
        // hold the largest values over all coins.
        float time =0, timeT =0, maxScatterDistance=0, maxTimeT=0;
        Vector2 startPos = new Vector2(startX, startY);
        Vector2 targetPos = new Vector2(x, y);
        for (int i =0; i<count; i++){
            Image coin = new Image(App.getAssets().getRegion("coin_reward"));
            // The offset is at most 60 on each axis, so a coin scatters up to about 84.85 units,
            // which gives a scatter time of up to about 0.42s.
            float offsetX = MathUtils.random(-60f, 60f);
            float offsetY = MathUtils.random(-60f, 60f);
            Vector2 movePos = startPos.cpy();
            movePos.set(startPos.x + offsetX, startPos.y + offsetY);

            time = (startPos.dst(movePos)) / 200f;

            // Start and target are the same for every coin, so timeT is the same for all of them;
            // a distance of 500 gives 0.5s.
            timeT = (startPos.dst(targetPos)) / 1000f;

            // maxScatterDistance is divided by 200 where it is used.
            if (startPos.dst(movePos) > maxScatterDistance) maxScatterDistance = startPos.dst(movePos);
            if (timeT > maxTimeT) maxTimeT = timeT;
            coin.setPosition(startPos.x, startPos.y);
            coin.setOrigin(Align.center);
            coin.setScale(1f);
            // Each coin scatters over time, waits that same time, flies to the target over timeT
            // with slowFast easing, then removes itself.
            coin.addAction(Actions.sequence(
                    Actions.moveTo(startPos.x + offsetX, startPos.y + offsetY, time),
                    Actions.delay(time),
                    Actions.moveTo(targetPos.x, targetPos.y, timeT, com.badlogic.gdx.math.Interpolation.slowFast),
                    Actions.run(coin::remove)
            ));
            App.getMainScreen().getCurrentScreen().addActor(coin);
        }

        // The fly sound plays once for the whole batch, not once per coin.
        FeedbackHelper.playSound("flyCoin");

        // Each coin takes 2*time + timeT. The callback waits maxTimeT + maxScatterDistance/200 +
        // 0.5. With count 0 it fires after 0.5s.
        App.getMainScreen().getCurrentScreen().addAction(Actions.delay(maxTimeT + maxScatterDistance / 200f + .5f, Actions.run(()->{
            if (callback != null){
                callback.run();
            }
        })));

        // Example: timeT is 0.5 and the largest scatter is 80, so the sound plays at 0.9s. The
        // slowest coin lands at 0.8 + 0.5 = 1.3s, and the callback runs at 1.4s.
        App.getMainScreen().getCurrentScreen().addAction(Actions.delay(timeT + maxScatterDistance / 200f, Actions.run(()->{
            FeedbackHelper.playSound("collectGems");
        })));
    }
}
