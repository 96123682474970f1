/*
 * Acts as an IntMapper that ignores its argument and returns a random spawn value. It reads the
 * board from GameScreen, then picks a CoinShop offer tier from the elapsed play minutes compared
 * with thirds of RemoteConfig's slot count. It rolls 1 to 100 against that offer's cumulative
 * percentages and logs the band. The returned value is a power of two that does not depend on the
 * tier or the roll.
 */
package game.manager.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import e.d.items.CoinShop;
import app.state.IntMapper;
import app.game.board.GameScreen;
import app.config.RemoteConfig;

import java.util.HashSet;
import java.util.Set;

public class SpawnRoller implements IntMapper {

    @Override
    public int mapValue(int rand) {
        var grid = GameScreen.getInstance().getGrid();

        Set<Integer> eval = new HashSet<>();
        grid.countItems();
        for (var col : grid.getColumns()) {

        }
        int[][] items = grid.toIntGrid();
        for (var row : items) {
            for (int val : row) {
                if (val != 0 && !eval.contains(val)) {
                    eval.add(val);
                }
            }
        }

        // The elapsed time is divided by 60 and truncated, so 150 gives 2.
        int gameMinutes = (int) (GameScreen.getInstance().getElapsedTime() / 60.0F);
        int slotCount = RemoteConfig.getSlotCount();

        int tier;
        // With 9 slots, n is 3, so minutes 0 to 2 give SMALL, 3 to 5 MEDIUM and 6 or more LARGE.
        // With fewer than 3 slots, n is 0 and the tier is always LARGE.
        int n = slotCount / 3;
        if (gameMinutes < n) {
            tier = CoinShop.Offer.SMALL;
        } else if (gameMinutes < n * 2) {
            tier = CoinShop.Offer.MEDIUM;
        } else {
            tier = CoinShop.Offer.LARGE;
        }

        // The tier roll is only logged; the spawned value is a random power of two
        int roll = MathUtils.random(1, 100);
        CoinShop.Offer offer = CoinShop.offers.get(tier);
        String label;
        // Cumulative bands: combo, then merge, then stand; the rest is "game over". With 20, 30
        // and 40, roll 15 is combo, 45 merge, 80 stand, 95 game over.
        if (roll < offer.comboPercent) {
            label = "combo";
        } else if (roll < offer.comboPercent + offer.mergePercent) {
            label = "merge";
        } else if (roll < offer.comboPercent + offer.mergePercent + offer.standPercent) {
            label = "stand";
        } else {
            label = "game over";
        }

        Gdx.app.log(SpawnRoller.class.toString(), offer.id + ", " + roll + "%, " + label);


        // MathUtils.random(1, 6) is inclusive, so the result is one of 2, 4, 8, 16, 32 or 64.
        return (int) Math.pow(2, MathUtils.random(1, 6));
    }
}
