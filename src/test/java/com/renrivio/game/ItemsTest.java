/*
 * Drives whole games through GameHost taps, frames and seconds to check the bottom bar's bomb, axe
 * and shuffle items, and the shop that opens when an item has none left. Each test starts through
 * startGame, which taps the menu's start button and waits until a falling tile is ready. It then
 * sets App.getSession().inventory.valuesByKey or profile.coins directly, taps, and checks the
 * board, the saved grid, the count badges and the coin labels. The helpers read the 5-by-6 grid
 * column by column. drop waits for the next tile, so taps never land mid-animation, and run bounds
 * every wait and prints the board when a condition is not met.
 */
package com.renrivio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.App;
import app.game.Button;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.game.board.PlayItemsPanel;
import app.tile.ItemButton;
import app.tile.NumberTile;
import app.tile.TutorialDialog;
import app.ui.dialog.BasePanel;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.ShopPopup;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntMap;
import com.google.android.gms.ads.rewarded.RewardedAd;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The items (bomb, axe, shuffle) used from the bottom bar during a game, and the shop that sells
 * them, each run from the main menu's start button by taps, as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    /**
     * Keys of inventory.valuesByKey and of panel().getItemButton; ItemsStartTest reads the same
     * keys 1 to 3 after the grenade, hammer and shuffle remote values.
     */
    static final int BOMB = 1, AXE = 2, SHUFFLE = 3;

    // ---- the jobs ----

    @Test
    public void theBombRemovesEveryTileOfTheTappedValueForOneBomb() {
        GameHost host = startGame();
        // The live count map: a put changes what the game spends and shows, and a later get sees
        // the spent item.
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        // Three bombs, so one use leaves 2 and the badge reads "2".
        items.put(BOMB, 3);
        // At least two tiles of the target's value are needed, so removing every tile of that
        // value differs from removing only the tapped one.
        NumberTile target = dropUntilTwoSettledTilesShareAValue(host);
        int value = target.value;
        // Both lists are built before the tap, column by column, so the later equality checks
        // compare the same tiles in the same order.
        List<NumberTile> bombed = settled(t -> t.value == value), others = settled(t -> t.value != value);

        host.tap(panel().bombButton);
        // The hint appears on the item button's tap, before any board tap, and must be gone once
        // the item is used.
        TutorialDialog hint = host.find(TutorialDialog.class);
        assertNotNull("the bomb's hint shows", hint);
        assertTrue(host.texts().contains(App.getBundle().get("item_multi")));
        assertTrue(host.texts().contains(App.getBundle().get("item_multi_description")));
        // Checks the English bundle text itself, not only that some text is on screen.
        assertEquals("Clears every block with the number tapped", App.getBundle().get("item_multi_description"));

        host.tap(target);
        assertTrue("the library's zero vector stays zero", Vector2.Zero.isZero());
        // Waits until no settled tile has the value. The grid changes before the tiles' removal
        // animations end, so the saved grid can be compared now, while the tiles' parents are
        // checked only after 1.5 s more.
        run(host, () -> settled(t -> t.value == value).isEmpty());
        // cells() is indexed [column][row] with 0 for empty cells, the same shape as
        // gameState.grid.
        assertArrayEquals("saved at once", cells(), App.getSession().profile.gameState.grid);
        assertEquals("the other tiles stay", others, settled(t -> true));
        host.seconds(1.5f);
        for (NumberTile t : bombed) assertNull("the tile has gone from the screen", t.getParent());
        assertEquals(2, (int) items.get(BOMB));
        assertEquals("2", panel().bombButton.countLabel.getText().toString());
        assertNull("the hint has gone", host.find(TutorialDialog.class));
        // The bar must be unlocked again, ready for the next item.
        assertFalse(panel().isLocked());
        // Play goes on: a lane tap drops the falling tile and the next one comes.
        drop(host, 1);
    }

    @Test
    public void theAxeRemovesTheTappedTileForOneAxe() {
        GameHost host = startGame();
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        // Three drops in lanes 0, 1 and 2; the target is the first settled tile in column order,
        // so the lowest tile of the lowest-numbered lane that has one.
        for (int lane = 0; lane < 3; lane++) drop(host, lane);
        NumberTile target = settled(t -> true).get(0);
        List<NumberTile> others = settled(t -> t != target);
        // The starting count is not set here, so the badge check goes through badge(): a start of
        // 1 leaves 0, which shows as "+".
        int axes = items.get(AXE);

        host.tap(panel().axeButton);
        assertNotNull("the axe's hint shows", host.find(TutorialDialog.class));
        assertTrue(host.texts().contains(App.getBundle().get("item_single")));
        host.tap(target);
        // settled() is rebuilt on each frame, so the wait ends once the tile has left the grid.
        run(host, () -> !settled(t -> true).contains(target));
        assertEquals("the other tiles stay", others, settled(t -> true));
        assertArrayEquals("saved at once", cells(), App.getSession().profile.gameState.grid);
        host.seconds(1.5f);
        assertNull("the tile has gone from the screen", target.getParent());
        assertEquals(axes - 1, (int) items.get(AXE));
        assertEquals(badge(axes - 1), panel().axeButton.countLabel.getText().toString());
        assertFalse(panel().isLocked());
    }

    @Test
    public void theShuffleDealsTheTilesValuesAgainForOneShuffle() {
        GameHost host = startGame();
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        // Two shuffles, so one use leaves 1.
        items.put(SHUFFLE, 2);
        // Merges can take tiles away, so the loop stops at three settled tiles or after 15 drops
        // in lanes 0 to 4 in turn; the assertion prints the board if three were never reached.
        for (int i = 0; i < 15 && settled(t -> true).size() < 3; i++) drop(host, i % 5);
        List<NumberTile> tiles = settled(t -> true);
        assertTrue(board(), tiles.size() >= 3);
        List<Integer> before = values(tiles);

        host.tap(panel().shuffleButton);
        // Until the shuffle gives input back, when merges of the new neighbours may follow.
        boolean spun = false;
        List<Integer> after = values(tiles);
        int[][] dealt = cells();
        // Steps one frame at a time for at most 120 frames while the game keeps input locked.
        // Values and cells are read before each step, so after the loop they hold the last locked
        // frame: the dealt values before any merge that follows once input returns.
        for (int i = 0; i < 120 && game().inputLocked; i++) {
            // spun records whether any tile was rotated in any of those frames.
            for (NumberTile t : tiles) spun |= t.getRotation() != 0;
            after = values(tiles);
            dealt = cells();
            host.frames(1);
        }
        // The saved grid is compared with the dealt cells, not with the board after later merges.
        assertArrayEquals("the deal is saved", dealt, App.getSession().profile.gameState.grid);
        host.seconds(1);

        assertTrue("the tiles spin", spun);
        // Sorting compares the values as a multiset: before 2, 4, 8 and after 8, 2, 4 both sort to
        // 2, 4, 8.
        Collections.sort(before);
        Collections.sort(after);
        assertEquals("the same values, dealt again", before, after);
        assertEquals(1, (int) items.get(SHUFFLE));
        assertEquals("1", panel().shuffleButton.countLabel.getText().toString());
        assertFalse(panel().isLocked());
    }

    @Test
    public void theShuffleWithFewerThanThreeTilesUsesNothing() {
        GameHost host = startGame();
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        items.put(SHUFFLE, 2);
        drop(host, 0);
        assertEquals(board(), 1, settled(t -> true).size());

        // With one settled tile the shuffle is below its three-tile minimum, so after a second the
        // count is still 2.
        host.tap(panel().shuffleButton);
        host.seconds(1);
        assertEquals(2, (int) items.get(SHUFFLE));
        assertFalse(panel().isLocked());
        // Play goes on.
        drop(host, 3);
    }

    @Test
    public void tappingAwayLeavesItemModeWithoutUsingAnItem() {
        GameHost host = startGame();
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        drop(host, 0);
        drop(host, 1);
        int bombs = items.get(BOMB), axes = items.get(AXE);
        // The smoke pool's free count before; leaving item mode without a use must return the
        // smoke effect to this pool.
        ParticleEffectPool smoke = App.getAssets().getEffectPool("smoke");
        int free = smoke.getFree();

        // An empty place on the board.
        host.tap(panel().bombButton);
        assertTrue(panel().bombButton.isChecked());
        host.seconds(0.5f);
        // x = 4 * 120 + 60 = 540 in game coordinates, lane 4, which the drops in lanes 0 and 1
        // left empty.
        Vector2 empty = game().localToStageCoordinates(new Vector2(4 * 120 + 60, 300));
        host.tapAt(empty.x, empty.y);
        host.seconds(1);
        assertLeftItemMode(host);
        assertEquals(bombs, (int) items.get(BOMB));
        // Math.max(free, 1): if the pool had no free effect, obtaining one made a new effect and
        // freeing it leaves 1; if it had some, one is taken and returned, so the count is back to
        // free.
        assertEquals("the bomb's smoke went back to its pool once", Math.max(free, 1), smoke.getFree());

        // The dimmed bar under the board.
        host.tap(panel().axeButton);
        assertTrue(panel().axeButton.isChecked());
        host.seconds(0.5f);
        // Tapping the panel itself, the dimmed bar, is the second way out of item mode.
        host.tap(panel());
        host.seconds(1);
        assertLeftItemMode(host);
        assertEquals(axes, (int) items.get(AXE));
        assertEquals("the axe's smoke went back to its pool once", Math.max(free, 1), smoke.getFree());

        // Lane taps drop tiles again.
        drop(host, 4);
    }

    @Test
    public void closingTheHintLeavesItemModeWithoutUsingAnItem() {
        GameHost host = startGame();
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        drop(host, 0);
        int axes = items.get(AXE);
        ParticleEffectPool smoke = App.getAssets().getEffectPool("smoke");
        int free = smoke.getFree();

        host.tap(panel().axeButton);
        host.seconds(0.5f);
        // The hint's close button is the Button whose direct parent is the TutorialDialog.
        Button close = host.find(Button.class, b -> b.getParent() instanceof TutorialDialog);
        host.tap(close);
        host.seconds(1);

        assertLeftItemMode(host);
        assertEquals(axes, (int) items.get(AXE));
        assertEquals("the axe's smoke went back to its pool once", Math.max(free, 1), smoke.getFree());
    }

    @Test
    public void anItemWithNoneLeftOpensTheShop() {
        GameHost host = startGame();
        // Zero axes send the axe tap to the shop instead of item mode.
        App.getSession().inventory.valuesByKey.put(AXE, 0);

        host.tap(panel().axeButton);
        assertTrue(ShopPopup.getInstance().visible);
        assertTrue(host.shown(ShopPopup.getInstance()));
        assertTrue(host.texts().contains(App.getBundle().get("title_shop")));
        assertFalse("no item mode", panel().axeButton.isChecked());
        assertNull(host.find(TutorialDialog.class));
        assertEquals(0, (int) App.getSession().inventory.valuesByKey.get(AXE));
    }

    @Test
    public void aPaidRowAddsTheItemsAndTakesTheCoinsEverywhere() {
        GameHost host = startGame();
        // 300 coins against the 250-coin bomb row, which adds 3 bombs: 300 - 250 leaves 50, which
        // the shop counter, the game header and the main menu's money button must all show.
        App.getSession().profile.coins = 300;
        openShop(host, BOMB);
        int bombs = App.getSession().inventory.valuesByKey.get(BOMB);

        host.tap(shopRow(host, "play_bomb_ic", "250"));

        assertEquals(bombs + 3, (int) App.getSession().inventory.valuesByKey.get(BOMB));
        assertEquals(50, App.getSession().profile.coins);
        assertEquals("" + (bombs + 3), ShopPopup.getInstance().bombButton.countLabel.getText().toString());
        assertEquals("" + (bombs + 3), panel().bombButton.countLabel.getText().toString());
        assertEquals("50", ShopPopup.getInstance().coinCounter.moneyLabel.getText().toString());
        assertEquals("50", HeaderPanel.getInstance().coinsLabel.getText().toString());
        assertEquals("50", App.getMainScreen().mainMenu.moneyButton.getTitleText());
    }

    @Test
    public void aFreeRowPlaysAVideoAndAddsTheItem() {
        GameHost host = startGame();
        openShop(host, SHUFFLE);
        int shuffles = App.getSession().inventory.valuesByKey.get(SHUFFLE);

        // The free row is matched by the bundle's free text in place of a price.
        host.tap(shopRow(host, "play_shuffle_ic", App.getBundle().get("free")));
        host.frames(10);

        // The ad layer's log line shows that a video was shown.
        assertTrue("the video played", ShadowLog.getLogsForTag("ZenAds").stream().anyMatch(l -> l.msg.equals("video high show")));
        assertEquals(shuffles + 1, (int) App.getSession().inventory.valuesByKey.get(SHUFFLE));
        assertEquals("" + (shuffles + 1), ShopPopup.getInstance().shuffleButton.countLabel.getText().toString());
        assertEquals("" + (shuffles + 1), panel().shuffleButton.countLabel.getText().toString());
    }

    // ---- the counts ----

    @Test
    public void theCountsAreKeptOverARestartNotDealtAgain() {
        GameHost host = startGame();
        IntMap<Integer> items = App.getSession().inventory.valuesByKey;
        // One axe is used and two seconds pass before the shop, so the stored counts differ from
        // the starting ones for both the axe and the bomb.
        for (int lane = 0; lane < 3; lane++) drop(host, lane);
        host.tap(panel().axeButton);
        host.tap(settled(t -> true).get(0));
        host.seconds(2);
        App.getSession().profile.coins = 300;
        openShop(host, BOMB);
        host.tap(shopRow(host, "play_bomb_ic", "250"));
        // Counts are read after the buy and before the restart; the restart must bring back these,
        // not the starting counts.
        int bombs = items.get(BOMB), axes = items.get(AXE), shuffles = items.get(SHUFFLE);
        close(host, ShopPopup.getInstance());

        // restart returns a new host; the old one is not used again.
        host = host.restart();
        startGame(host);
        assertEquals(bombs, (int) App.getSession().inventory.valuesByKey.get(BOMB));
        assertEquals(axes, (int) App.getSession().inventory.valuesByKey.get(AXE));
        assertEquals(shuffles, (int) App.getSession().inventory.valuesByKey.get(SHUFFLE));
        assertEquals(badge(bombs), panel().bombButton.countLabel.getText().toString());
        assertEquals(badge(axes), panel().axeButton.countLabel.getText().toString());
    }

    // ---- the shop's branches ----

    @Test
    public void exactlyEnoughCoinsBuyAndTooFewOpenTheFreeCoinPanel() {
        GameHost host = startGame();
        // 100 coins against the 100-coin axe row: the first tap spends them down to 0, and the
        // second finds 0 and opens the free-coin panel with counts and coins unchanged.
        App.getSession().profile.coins = 100;
        openShop(host, AXE);
        int axes = App.getSession().inventory.valuesByKey.get(AXE);

        host.tap(shopRow(host, "play_axe_ic", "100"));
        assertEquals(axes + 1, (int) App.getSession().inventory.valuesByKey.get(AXE));
        assertEquals(0, App.getSession().profile.coins);
        assertFalse(FreeCoinPanel.getInstance().visible);

        host.tap(shopRow(host, "play_axe_ic", "100"));
        assertTrue("the free-coin panel opens", host.shown(FreeCoinPanel.getInstance()));
        assertEquals(axes + 1, (int) App.getSession().inventory.valuesByKey.get(AXE));
        assertEquals(0, App.getSession().profile.coins);
        close(host, FreeCoinPanel.getInstance());
    }

    @Test
    public void aVideoNotHadOrNotWatchedToItsEndAddsNothing() {
        GameHost host = startGame();
        openShop(host, BOMB);
        int bombs = App.getSession().inventory.valuesByKey.get(BOMB);

        // The viewer closes the video before its end; the next load finds no ad.
        RewardedAd.watchedToEnd = false;
        RewardedAd.available = false;
        host.tap(shopRow(host, "play_bomb_ic", App.getBundle().get("free")));
        host.frames(10);
        assertEquals(bombs, (int) App.getSession().inventory.valuesByKey.get(BOMB));

        host.tap(shopRow(host, "play_bomb_ic", App.getBundle().get("free")));
        host.frames(10);
        assertEquals(bombs, (int) App.getSession().inventory.valuesByKey.get(BOMB));
        assertEquals(badge(bombs), ShopPopup.getInstance().bombButton.countLabel.getText().toString());
    }

    // ---- helpers ----

    static GameScreen game() {
        return GameScreen.getInstance();
    }

    static PlayItemsPanel panel() {
        return PlayItemsPanel.getInstance();
    }

    static String badge(int count) {
        // A count of 0 shows "+" in place of a number: badge(0) is "+" and badge(3) is "3".
        return count > 0 ? "" + count : "+";
    }

    /** A returning player (the tutorial done) taps the main menu's start button. */
    static GameHost startGame() {
        return startGame(new GameHost());
    }

    /**
     * Takes an existing host, so a restarted host or one built with remote values, as in
     * ItemsStartTest, can start a game; the host must be on the main menu.
     */
    static GameHost startGame(GameHost host) {
        App.getSession().notTutorial = false;
        assertTrue(host.stage() instanceof MainMenuScreen);
        host.tap(host.find(Button.class, b -> App.getBundle().get("title_start").equals(b.getTitleText())));
        // Waits until the game accepts play, input is unlocked, and the falling tile exists with
        // no running actions, so each test begins from a resting tile.
        run(host, () -> game().canPlay && !game().inputLocked && game().currentTile != null
                && game().currentTile.getActions().size == 0);
        return host;
    }

    /** Runs frames until the condition holds, at most ten seconds of game time. */
    static void run(GameHost host, BooleanSupplier condition) {
        // 600 single frames bound the wait; the condition is checked again after the loop, so one
        // reached on the last frame still passes, and the failure message carries the board.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) host.frames(1);
        assertTrue("not reached in 10 s of game time:\n" + board(), condition.getAsBoolean());
    }

    /** Taps the lane, which drops the falling tile there, and waits for the next tile. */
    static void drop(GameHost host, int lane) {
        // The falling tile's serial changes when the next tile comes, which tells a new tile from
        // the same one still moving.
        int serial = game().currentTile.serial;
        // lane * 120 + 60 in game coordinates, 120 below the top: lane 2 gives x = 300. The point
        // is converted to stage coordinates because tapAt takes those.
        Vector2 point = game().localToStageCoordinates(new Vector2(lane * 120 + 60, game().getHeight() - 120));
        host.tapAt(point.x, point.y);
        // Also waits for the board to be idle and the new tile's actions to end, so merges from
        // this drop are done before the caller reads the grid.
        run(host, () -> game().currentTile.serial != serial && game().isBoardIdle()
                && game().currentTile.getActions().size == 0);
    }

    /** Drops tiles lane after lane until two settled tiles have one value; returns one of them. */
    static NumberTile dropUntilTwoSettledTilesShareAValue(GameHost host) {
        // Up to 15 drops across lanes 0 to 4 in turn; after each, the first settled tile that has
        // a settled partner of the same value is returned.
        for (int i = 0; i < 15; i++) {
            drop(host, i % 5);
            for (NumberTile t : settled(t -> true)) {
                if (settled(o -> o.value == t.value).size() >= 2) return t;
            }
        }
        throw new AssertionError("no two tiles of one value:\n" + board());
    }

    /** The tiles on the board, column by column, without the falling one. */
    static List<NumberTile> settled(java.util.function.Predicate<NumberTile> test) {
        List<NumberTile> found = new ArrayList<>();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 6; y++) {
                // The grid holds the falling tile too, so it is left out by identity.
                NumberTile t = game().grid.getItem(x, y);
                if (t != null && t != game().currentTile && test.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** The settled tiles' values by lane and row, as the save keeps them: 0 where none is. */
    static int[][] cells() {
        // [5][6] is [column][row], like the saved grid; unset cells stay 0.
        int[][] cells = new int[5][6];
        for (NumberTile t : settled(t -> true)) cells[t.column][t.row] = t.value;
        return cells;
    }

    static List<Integer> values(List<NumberTile> tiles) {
        List<Integer> values = new ArrayList<>();
        for (NumberTile t : tiles) values.add(t.value);
        return values;
    }

    static String board() {
        StringBuilder s = new StringBuilder();
        // Rows print from y = 5 down to 0, so row 0, the lanes' bottom, comes last; "." is an
        // empty cell and "*" marks the falling tile.
        for (int y = 5; y >= 0; y--) {
            for (int x = 0; x < 5; x++) {
                NumberTile t = game().grid.getItem(x, y);
                s.append(t == null ? "." : (t == game().currentTile ? "*" : "") + t.value).append('\t');
            }
            s.append('\n');
        }
        return s.toString();
    }

    static void assertLeftItemMode(GameHost host) {
        assertFalse("bomb unchecked", panel().bombButton.isChecked());
        assertFalse("axe unchecked", panel().axeButton.isChecked());
        assertFalse("panel unlocked", panel().isLocked());
        assertNull("the hint has gone", host.find(TutorialDialog.class));
        // The dimmed overlay belongs to the game stage, which host.stage() returns as an
        // ExitConfirmScreen while a game runs; the check is skipped when the game screen is on no
        // stage.
        assertFalse("the board is no longer dimmed", game().getStage() != null
                && ((app.ui.screen.ExitConfirmScreen) host.stage()).overlay.isVisible());
    }

    /** The shop, opened in a game by tapping an item that has none left. */
    static void openShop(GameHost host, int item) {
        // The count is set to 0 first so the item tap takes the shop branch; half a second lets
        // the popup show.
        App.getSession().inventory.valuesByKey.put(item, 0);
        host.tap(panel().getItemButton(item));
        host.seconds(0.5f);
        assertTrue(host.shown(ShopPopup.getInstance()));
    }

    /** Taps the panel's close button (its one button without a title). */
    static void close(GameHost host, BasePanel panel) {
        host.seconds(1);
        // Waits a second first so the panel is fully shown; ItemButtons are left out of the
        // search.
        host.tap(host.find(Button.class, b -> b.isDescendantOf(panel) && !(b instanceof ItemButton) && b.getTitleText().isEmpty()));
        host.seconds(1);
        assertFalse(panel.visible);
    }

    /** The buy button of the shop's row with this icon and price (or "free" text). */
    static Button shopRow(GameHost host, String icon, String price) {
        // A row matches when its button's title equals the price and the first child of the
        // button's parent is an Image drawn with that icon's atlas region, compared by identity.
        Button found = host.find(Button.class, b -> price.equals(b.getTitleText()) && b.getParent().getChildren().size > 0
                && b.getParent().getChildren().first() instanceof Image
                && ((TextureRegionDrawable) ((Image) b.getParent().getChildren().first()).getDrawable()).getRegion()
                        == App.getAssets().getRegion(icon));
        assertNotNull("a shop row " + icon + " " + price, found);
        return found;
    }
}
