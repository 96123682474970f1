package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import com.badlogic.gdx.utils.Align;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.command.CommandRouter;
import app.game.App;
import app.game.Button;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.game.board.PlayItemsPanel;
import app.tile.ItemButton;
import app.tile.NumberTile;
import app.ui.dialog.BoostHelpDialog;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.ResultScreen;
import app.ui.dialog.ReviveScreen;
import app.ui.dialog.RewardScreen;
import app.ui.dialog.ShopPopup;
import app.ui.dialog.WheelPanel;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import game.effect.handler.RewardDispatcher;
import game.manager.InventoryManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Coins and rewards, played from the main menu: free coins, the reward chest, the revive offer,
 * the pre-game boosts and the balances that every view shows; then the reward lists' routing.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * A returning player (tutorial done) on the main menu, with these remote values. The free coin
     * amount is the same in every test of the class: the free-coin panel reads it once, when it is
     * built, and it lives on between the tests of the class.
     */
    private static GameHost start(String... remote) {
        Map<String, String> values = new HashMap<>();
        values.put("initRewardMoney", "70");
        for (int i = 0; i < remote.length; i += 2) values.put(remote[i], remote[i + 1]);
        GameHost host = new GameHost(values);
        App.getSession().notTutorial = false;
        return host;
    }

    private static MainMenuScreen menu() {
        return App.getMainScreen().mainMenu;
    }

    private static GameScreen board() {
        return GameScreen.getInstance();
    }

    /** Whether the drawable shows the atlas region of this name (panels built at an earlier start included). */
    private static boolean isRegion(Drawable drawable, String region) {
        return drawable instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) drawable).getRegion() instanceof AtlasRegion
                && ((AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name.equals(region);
    }

    /** The shown button of the panel whose picture is this region. */
    private static Button button(GameHost host, Group panel, String region) {
        return host.find(Button.class, b -> b.isDescendantOf(panel) && isRegion(b.background.getDrawable(), region));
    }

    private static void runUntil(GameHost host, int frames, BooleanSupplier condition) {
        for (int i = 0; i < frames && !condition.getAsBoolean(); i++) host.frames(1);
        assertTrue("not reached in " + frames + " frames; " + state(), condition.getAsBoolean());
    }

    /** What the board and the panels show, for a failure's message. */
    private static String state() {
        NumberTile falling = board().currentTile;
        return "falling " + (falling == null ? "none" : falling.value + (falling.isActive() ? " active" : " landed")
                + (falling.coinIcon != null ? " with coin" : "")) + ", board input " + (board().inputLocked ? "locked" : "free")
                + ", chest " + RewardScreen.getInstance().visible + ", revive " + ReviveScreen.getInstance().visible
                + ", result " + ResultScreen.getInstance().visible + ", free coins " + FreeCoinPanel.getInstance().visible
                + ", boosts " + BoostHelpDialog.getInstance().visible + ", highest row " + highestSettledRow();
    }

    /** Waits until the panel is shown and its entry animation is over, so it takes taps. */
    private static void opened(GameHost host, Group panel) {
        runUntil(host, 120, () -> host.shown(panel) && panel.isTouchable() && panel.getActions().size == 0);
    }

    /** Closes the panel with its close button, as the player leaves it. */
    private static void close(GameHost host, Group panel) {
        opened(host, panel);
        host.tap(button(host, panel, "close_btn"));
        runUntil(host, 120, () -> !host.shown(panel));
    }

    /** Runs frames while reward coins fly; returns where the coins were last seen, or null. */
    private static Vector2 coinsLanding(GameHost host) {
        return landing(host, "coin_reward");
    }

    /** Runs frames while rewards of this picture fly over the screen; returns where they were last seen, or null. */
    private static Vector2 landing(GameHost host, String region) {
        Vector2 last = null;
        for (int i = 0; i < 300; i++) {
            List<Image> flying = host.findAll(Image.class,
                    image -> image.getParent() == host.stage().getRoot() && isRegion(image.getDrawable(), region));
            if (!flying.isEmpty()) last = new Vector2(flying.get(0).getX(), flying.get(0).getY());
            else if (last != null) break;
            host.frames(1);
        }
        host.frames(40);
        return last;
    }

    private static void assertNear(Vector2 expected, Vector2 actual) {
        assertNotNull("nothing flew", actual);
        assertTrue(expected + " != " + actual, expected.dst(actual) < 2);
    }

    /**
     * A tap on the board above this lane, once the falling tile has come in: moves the falling
     * tile there and drops it.
     */
    private static void dropIn(GameHost host, int lane) {
        runUntil(host, 120, () -> board().currentTile.getActions().size == 0);
        Vector2 point = board().localToStageCoordinates(new Vector2(lane * 120 + 62, 600));
        host.tapAt(point.x, point.y);
        host.frames(20);
    }

    /** Taps start on the menu and waits for the first tile of a new game to fall. */
    private static void newGame(GameHost host) {
        host.tap(menu().startButton);
        runUntil(host, 400, () -> board().canPlay && !board().inputLocked && board().currentTile != null);
    }

    /** Drops tiles in the middle lane until the board is full: the revive offer or the result. */
    private static void fillBoard(GameHost host) {
        ReviveScreen revive = ReviveScreen.getInstance();
        for (int i = 0; i < 80 && !host.shown(revive) && !host.shown(ResultScreen.getInstance()); i++) {
            if (board().currentTile != null && board().currentTile.isActive()) dropIn(host, 2);
            else host.frames(10);
        }
        runUntil(host, 400, () -> revive.visible && host.shown(revive) && revive.getActions().size == 0
                || host.shown(ResultScreen.getInstance()));
        host.frames(10);
    }

    /** The highest row that holds a tile, leaving out the falling one; -1 for an empty board. */
    private static int highestSettledRow() {
        int highest = -1;
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 6; y++) {
                NumberTile tile = board().grid.getItem(x, y);
                if (tile != null && tile != board().currentTile) highest = Math.max(highest, y);
            }
        return highest;
    }

    /** The balance as every coin view shows it: menu, header, shop, wheel, free coins, revive, result. */
    private static List<String> balancesShown() {
        return Arrays.asList(menu().moneyButton.getTitleText(),
                HeaderPanel.getInstance().coinsLabel.getText().toString(),
                ShopPopup.getInstance().coinCounter.moneyLabel.getText().toString(),
                WheelPanel.getInstance().coinCounter.moneyLabel.getText().toString(),
                FreeCoinPanel.getInstance().coinCounter.moneyLabel.getText().toString(),
                ReviveScreen.getInstance().coinCounter.moneyLabel.getText().toString(),
                ResultScreen.getInstance().coinCounter.moneyLabel.getText().toString());
    }

    private static void assertBalances(String shown) {
        assertEquals(Arrays.asList(shown, shown, shown, shown, shown, shown, shown), balancesShown());
    }

    private static int coins() {
        return App.getSession().profile.coins;
    }

    // ---- free coins ----------------------------------------------------------------------------

    @Test
    public void freeCoinPanelsVideoPaysTheRemoteAmountIntoItsOwnCounter() {
        GameHost host = start();
        host.tap(menu().moneyButton);
        FreeCoinPanel panel = FreeCoinPanel.getInstance();
        opened(host, panel);
        Button video = (Button) panel.freeCoinLabel.getParent();
        assertEquals("+70", video.getTitleText());
        assertEquals(App.getBundle().get("free_coin"), panel.freeCoinLabel.getText().toString());

        host.tap(video);
        assertNear(panel.coinCounter.localToStageCoordinates(new Vector2()), coinsLanding(host));
        assertEquals(70, coins());
        assertEquals("70", panel.coinCounter.moneyLabel.getText().toString());
        assertBalances("70");
        close(host, panel);
    }

    @Test
    public void menusFreeCoinButtonPaysIntoTheMenusBalance() {
        GameHost host = start();
        Button moneyButton = menu().moneyButton;
        Vector2 balance = moneyButton.getParent().localToStageCoordinates(
                new Vector2(moneyButton.getX(), moneyButton.getY(Align.center) - 30));
        host.tap(menu().freeCoinButton);
        assertNear(balance, coinsLanding(host));
        assertEquals(70, coins());
        assertEquals("70", menu().moneyButton.getTitleText());
        // a coin list of kind 2 has no counter of its own: its coins go to (0, 0), not where the last ones went
        RewardDispatcher.getInstance().show(Arrays.asList(1, 2, 5, 1), 1f, new Vector2(360, 640), null);
        assertNear(new Vector2(), coinsLanding(host));
    }

    @Test
    public void aVideoClosedBeforeItsRewardOrNoVideoGivesNoCoins() {
        GameHost host = start();
        // The viewer closes the loaded video early; no other video can be loaded after it.
        RewardedAd.watchedToEnd = false;
        RewardedAd.available = false;
        host.tap(menu().freeCoinButton);
        assertNull(coinsLanding(host));

        RewardedAd.watchedToEnd = true;
        host.tap(menu().moneyButton);
        opened(host, FreeCoinPanel.getInstance());
        host.tap(FreeCoinPanel.getInstance().freeCoinLabel.getParent());
        assertNull(coinsLanding(host));
        assertEquals(0, coins());
        assertTrue(host.shown(FreeCoinPanel.getInstance()));
        assertEquals("0", FreeCoinPanel.getInstance().coinCounter.moneyLabel.getText().toString());
        close(host, FreeCoinPanel.getInstance());
    }

    // ---- reward chest --------------------------------------------------------------------------

    /** The value of the highest settled tile of the column, or 0. */
    private static int topValue(int x) {
        for (int y = 5; y >= 0; y--) {
            NumberTile tile = board().grid.getItem(x, y);
            if (tile != null && tile != board().currentTile) return tile.value;
        }
        return 0;
    }

    private static int height(int x) {
        for (int y = 5; y >= 0; y--) {
            NumberTile tile = board().grid.getItem(x, y);
            if (tile != null && tile != board().currentTile) return y + 1;
        }
        return 0;
    }

    /** Whether a tile of this value dropped in the column lands next to one of its value. */
    private static boolean meets(int x, int value) {
        int y = height(x);
        for (int[] at : new int[][] {{x, y - 1}, {x - 1, y}, {x + 1, y}}) {
            NumberTile tile = board().grid.getItem(at[0], at[1]);
            if (tile != null && tile != board().currentTile && tile.value == value) return true;
        }
        return false;
    }

    /** Drops the falling coin tiles onto tiles of their value until one merges: the chest opens. */
    private static RewardScreen chestByMerge(GameHost host) {
        RewardScreen chest = RewardScreen.getInstance();
        for (int i = 0; i < 60 && !host.shown(chest); i++) {
            NumberTile falling = board().currentTile;
            if (!falling.isActive() || board().inputLocked) {
                host.frames(10);
                continue;
            }
            int lane = 0;
            for (int x = 0; x < 5; x++) {
                if (topValue(x) == falling.value) {
                    lane = x;
                    break;
                }
                if (height(x) < height(lane)) lane = x;
            }
            dropIn(host, lane);
        }
        opened(host, chest);
        return chest;
    }

    /** Drops a coin tile where it cannot merge, then breaks it with the axe: the chest opens. */
    private static RewardScreen chestByAxe(GameHost host) {
        RewardScreen chest = RewardScreen.getInstance();
        for (int i = 0; i < 5; i++) {
            runUntil(host, 300, () -> host.shown(chest) || board().currentTile.isActive() && !board().inputLocked
                    && board().currentTile.coinIcon != null);
            if (host.shown(chest)) {
                // A coin tile of an earlier drop merged late: claim its chest first.
                opened(host, chest);
                claimAndCheck(host, chest.claimButton, gift(chest), 1);
                continue;
            }
            NumberTile coinTile = board().currentTile;
            int lane = -1;
            for (int x = 0; x < 5; x++)
                if (!meets(x, coinTile.value) && (lane < 0 || height(x) < height(lane))) lane = x;
            dropIn(host, Math.max(lane, 0));
            runUntil(host, 120, () -> coinTile.landed && coinTile.getActions().size == 0);
            if (!host.shown(chest)) {
                host.tap(PlayItemsPanel.getInstance().axeButton);
                host.tap(coinTile);
                opened(host, chest);
                return chest;
            }
            // Every lane held its value and it merged: claim that chest, and axe the next one.
            opened(host, chest);
            claimAndCheck(host, chest.claimButton, gift(chest), 1);
        }
        throw new AssertionError("no coin tile could be axed");
    }

    /** The chest's gift: 0 for coins, else the item's id; and the amount it shows. */
    private static int[] gift(RewardScreen chest) {
        int amount = Integer.parseInt(chest.amountLabel.getText().toString().substring(1));
        if (isRegion(chest.giftImage.getDrawable(), "reward_coin")) return new int[] {0, amount};
        for (int id = 1; id <= 3; id++)
            if (isRegion(chest.giftImage.getDrawable(), "reward_item_" + id)) return new int[] {id, amount};
        throw new AssertionError("the chest shows no gift");
    }

    private static int itemCount(int id) {
        return InventoryManager.getInstance().getItemCount(id);
    }

    private static String badge(int id) {
        return PlayItemsPanel.getInstance().getItemButton(id).countLabel.getText().toString();
    }

    /** Taps the button, lets the reward fly, and checks that it was added where the player sees it. */
    private static void claimAndCheck(GameHost host, Button button, int[] gift, int factor) {
        RewardScreen chest = RewardScreen.getInstance();
        int coinsBefore = coins(), itemsBefore = gift[0] == 0 ? 0 : itemCount(gift[0]);
        host.tap(button);
        if (gift[0] == 0) {
            Image header = HeaderPanel.getInstance().moneyHeader;
            assertNear(header.localToStageCoordinates(new Vector2()), coinsLanding(host));
            assertEquals(coinsBefore + gift[1] * factor, coins());
            assertBalances(String.valueOf(coins()));
        } else {
            ItemButton item = PlayItemsPanel.getInstance().getItemButton(gift[0]);
            Vector2 at = item.localToStageCoordinates(new Vector2(20, 0));
            assertNear(at, landing(host, new String[] {"play_bomb_ic", "play_axe_ic", "play_shuffle_ic"}[gift[0] - 1]));
            runUntil(host, 200, () -> !chest.visible);
            assertEquals(itemsBefore + gift[1] * factor, itemCount(gift[0]));
            assertEquals(String.valueOf(itemCount(gift[0])), badge(gift[0]));
        }
        runUntil(host, 200, () -> !chest.visible && !host.shown(chest));
    }

    @Test
    public void aCoinTileMergedOrAxedOpensTheChestWhoseClaimOrTripledClaimAddsTheGift() {
        GameHost host = start("show_reward_tile", "true", "rewardTileDuration", "0");
        App.getSession().inventory.valuesByKey.put(2, 5);  // a returning player's axes
        newGame(host);

        // A chest holds 50 to 100 coins or one item, at random: claim chests until both kinds came.
        boolean coinsCame = false, itemCame = false;
        for (int i = 0; i < 6 && !(coinsCame && itemCame); i++) {
            RewardScreen chest = chestByMerge(host);
            int[] gift = gift(chest);
            assertTrue(host.texts().contains("x" + gift[1]));
            assertTrue(gift[0] == 0 ? gift[1] >= 50 && gift[1] <= 100 : gift[1] == 1);
            claimAndCheck(host, chest.claimButton, gift, 1);
            coinsCame |= gift[0] == 0;
            itemCame |= gift[0] != 0;
        }

        RewardScreen chest = chestByAxe(host);
        int[] gift = gift(chest);
        claimAndCheck(host, chest.videoButton, gift, 3);

        // Play goes on: the next coin tile falls and lands where it is dropped.
        runUntil(host, 300, () -> board().currentTile.isActive() && !board().inputLocked);
        NumberTile next = board().currentTile;
        dropIn(host, 4);
        runUntil(host, 120, () -> next.landed);
        assertEquals(4, next.column);
    }

    @Test
    public void aDeclinedChestVideoLeavesThePlainClaim() {
        GameHost host = start("show_reward_tile", "true", "rewardTileDuration", "0");
        newGame(host);
        RewardScreen chest = chestByMerge(host);
        int[] gift = gift(chest);
        RewardedAd.watchedToEnd = false;
        host.tap(chest.videoButton);
        host.frames(40);
        assertTrue(host.shown(chest));
        assertEquals("x" + gift[1], chest.amountLabel.getText().toString());
        claimAndCheck(host, chest.claimButton, gift, 1);
    }

    // ---- revive --------------------------------------------------------------------------------

    /** The revive offer's buttons as the player sees them: the coin price, and whether the free one shows. */
    private static String offer(GameHost host) {
        ReviveScreen revive = ReviveScreen.getInstance();
        return revive.coinButton.getTitleText() + (host.shown(revive.adsButton) ? " + free" : "");
    }

    /** After a revive: the offer is gone, the upper rows are empty and the next tile falls. */
    private static void assertRevived(GameHost host) {
        runUntil(host, 200, () -> !ReviveScreen.getInstance().visible
                && board().currentTile.isActive() && !board().inputLocked);
        assertFalse(host.shown(ReviveScreen.getInstance()));
        assertTrue("a tile is left in the upper rows", highestSettledRow() < 3);
    }

    @Test
    public void aFullBoardOffersReviveAndACoinRevivalClearsTheUpperRowsAndPlayGoesOn() {
        GameHost host = start("initBuyRevive", "100,250,500,1000", "showInterstitialReward", "1000");
        App.getSession().profile.coins = 1000;  // a returning player's coins
        newGame(host);
        fillBoard(host);
        ReviveScreen revive = ReviveScreen.getInstance();
        assertTrue(host.shown(revive));
        assertEquals("100 + free", offer(host));

        host.tap(revive.coinButton);
        assertRevived(host);
        assertEquals(900, coins());
        assertBalances("900");
        NumberTile next = board().currentTile;
        dropIn(host, 0);
        runUntil(host, 120, () -> next.landed);
        assertEquals(0, next.column);
    }

    @Test
    public void reviveByVideoOrByTheRewardedInterstitialAfterItsCountdown() {
        GameHost host = start("showInterstitialReward", "0");
        ReviveScreen revive = ReviveScreen.getInstance();
        newGame(host);

        // The countdown runs on the free button, then the viewer closes the interstitial early:
        // the free button is back, and its video revives.
        RewardedInterstitialAd.watchedToEnd = false;
        fillBoard(host);
        assertFalse(revive.adsButton.isTouchable());
        String counting = revive.adsButton.getTitleText();
        host.seconds(2);
        assertFalse(counting.equals(revive.adsButton.getTitleText()));
        host.seconds(3.5f);
        assertTrue(revive.adsButton.isTouchable());
        assertEquals(App.getBundle().get("free"), revive.adsButton.getTitleText());
        assertTrue(host.shown(revive));
        host.tap(revive.adsButton);
        assertRevived(host);

        // Watched to its end, the interstitial after the countdown revives by itself.
        RewardedInterstitialAd.watchedToEnd = true;
        fillBoard(host);
        assertTrue(host.shown(revive));
        host.seconds(5.5f);
        assertRevived(host);
        assertEquals(0, coins());
    }

    @Test
    public void aDeclinedVideoKeepsTheOfferAndTooFewCoinsOpenTheFreeCoinPanel() {
        GameHost host = start("initBuyRevive", "100,250", "showInterstitialReward", "1000");
        App.getSession().profile.coins = 50;
        ReviveScreen revive = ReviveScreen.getInstance();
        newGame(host);
        fillBoard(host);

        RewardedAd.watchedToEnd = false;
        host.tap(revive.adsButton);
        host.frames(60);
        assertTrue(host.shown(revive));

        RewardedAd.watchedToEnd = true;
        host.tap(revive.coinButton);
        FreeCoinPanel panel = FreeCoinPanel.getInstance();
        opened(host, panel);
        assertEquals(50, coins());
        assertTrue(host.shown(revive));
        host.tap(panel.freeCoinLabel.getParent());
        coinsLanding(host);
        assertEquals(120, coins());
        close(host, panel);

        host.tap(revive.coinButton);
        assertRevived(host);
        assertEquals(20, coins());
        assertBalances("20");
    }

    @Test
    public void revivePricesRiseStepByStepAndTheNextGameOffersTheSameChoicesAgain() {
        GameHost host = start("initBuyRevive", "100,250,500,1000", "showInterstitialReward", "1000");
        App.getSession().profile.coins = 5000;
        ReviveScreen revive = ReviveScreen.getInstance();
        newGame(host);
        List<String> offers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            fillBoard(host);
            offers.add(offer(host));
            host.tap(revive.coinButton);
            assertRevived(host);
        }
        assertEquals(Arrays.asList("100 + free", "250 + free", "500 + free"), offers);
        assertEquals(5000 - 100 - 250 - 500, coins());

        fillBoard(host);
        assertEquals("1000", offer(host));
        close(host, revive);
        ResultScreen result = ResultScreen.getInstance();
        runUntil(host, 300, () -> host.shown(result) && result.isTouchable() && result.getActions().size == 0);
        assertEquals(4150, coins());
        host.seconds(1);

        host.tap(result.restartButton);
        runUntil(host, 400, () -> !result.visible && board().canPlay && !board().inputLocked && board().currentTile.isActive());
        fillBoard(host);
        assertTrue(host.shown(revive));
        assertEquals("100 + free", offer(host));
        host.tap(revive.adsButton);
        assertRevived(host);
    }

    @Test
    public void whenThePricesRunOutAFullBoardEndsTheGame() {
        GameHost host = start("initBuyRevive", "100", "showInterstitialReward", "1000");
        App.getSession().profile.coins = 1000;
        newGame(host);
        fillBoard(host);
        host.tap(ReviveScreen.getInstance().coinButton);
        assertRevived(host);
        fillBoard(host);
        assertFalse(host.shown(ReviveScreen.getInstance()));
        assertTrue(host.shown(ResultScreen.getInstance()));
        assertEquals(900, coins());
        assertBalances("900");
        close(host, ResultScreen.getInstance());
    }

    // ---- pre-game boosts -----------------------------------------------------------------------

    private static Group boostTile(String name) {
        return BoostHelpDialog.getInstance().contentTable.findActor(name);
    }

    /** Whether the boost tile shows itself unlocked, its video button gone. */
    private static boolean unlocked(GameHost host, String name) {
        Group tile = boostTile(name);
        Actor unlockedImage = tile.findActor("unlocked");
        return unlockedImage != null && host.shown(unlockedImage) && !host.shown(tile.findActor("btn_view_ads"));
    }

    /** Taps start on the menu: the boost dialog opens (a remote chance above 100 makes it sure). */
    private static BoostHelpDialog boostDialog(GameHost host) {
        host.tap(menu().startButton);
        BoostHelpDialog dialog = BoostHelpDialog.getInstance();
        opened(host, dialog);
        return dialog;
    }

    /** Taps the dialog's start and waits until the new game takes taps. */
    private static void startBoostedGame(GameHost host) {
        BoostHelpDialog dialog = BoostHelpDialog.getInstance();
        host.tap(dialog.startButton);
        runUntil(host, 400, () -> !dialog.visible && board().canPlay && !board().inputLocked);
        host.frames(30);
    }

    private static boolean nextBlockShown() {
        return HeaderPanel.getInstance().nextBlockItem.revealed
                && !isRegion(HeaderPanel.getInstance().nextBlockItem.blockImage.getDrawable(), "unknown_block");
    }

    @Test
    public void eachBoostIsUnlockedByAVideoAndTheGameStartsWithIt() throws Exception {
        LocalServer.start();
        GameHost host = start("help_popup_prop", "101", "showInterstitialReward", "1000");
        boostDialog(host);
        assertFalse(unlocked(host, "grBoostTile") || unlocked(host, "grNextBlock"));
        LocalServer.trackLog.clear();
        host.tap(boostTile("grBoostTile").findActor("btn_view_ads"));
        assertTrue(unlocked(host, "grBoostTile"));
        assertFalse(unlocked(host, "grNextBlock"));
        // Each tile's reward is tracked under its own action.
        host.until(() -> !LocalServer.trackLog.isEmpty());
        assertEquals("game=dnb&country=en&action=reward&arg1=help_boost_number", LocalServer.trackLog.get(0));
        host.tap(boostTile("grNextBlock").findActor("btn_view_ads"));
        assertTrue(unlocked(host, "grNextBlock"));
        host.until(() -> LocalServer.trackLog.size() == 2);
        assertEquals("game=dnb&country=en&action=reward&arg1=help_next_block", LocalServer.trackLog.get(1));

        startBoostedGame(host);
        assertEquals(512, board().currentTile.value);
        assertTrue(nextBlockShown());
    }

    @Test
    public void afterTheCountdownTheRewardedInterstitialUnlocksBothBoosts() {
        GameHost host = start("help_popup_prop", "101", "showInterstitialReward", "0");
        BoostHelpDialog dialog = boostDialog(host);
        assertTrue(host.shown(dialog.videoLabel));
        assertFalse(host.shown(boostTile("grBoostTile").findActor("btn_view_ads")));
        host.seconds(5.5f);
        assertTrue(unlocked(host, "grBoostTile"));
        assertTrue(unlocked(host, "grNextBlock"));
        assertFalse(host.shown(dialog.videoLabel));

        startBoostedGame(host);
        assertEquals(512, board().currentTile.value);
        assertTrue(nextBlockShown());
    }

    @Test
    public void boostVideosClosedBeforeTheirRewardUnlockNothing() {
        GameHost host = start("help_popup_prop", "101", "showInterstitialReward", "0");
        RewardedInterstitialAd.watchedToEnd = false;
        RewardedAd.watchedToEnd = false;
        BoostHelpDialog dialog = boostDialog(host);
        host.seconds(5.5f);
        assertTrue(host.shown(boostTile("grBoostTile").findActor("btn_view_ads")));
        assertTrue(host.shown(boostTile("grNextBlock").findActor("btn_view_ads")));
        assertFalse(host.shown(dialog.videoLabel));
        host.tap(boostTile("grBoostTile").findActor("btn_view_ads"));
        assertFalse(unlocked(host, "grBoostTile"));

        startBoostedGame(host);
        assertFalse(board().currentTile.value == 512);
        assertFalse(nextBlockShown());
    }

    // ---- balances ------------------------------------------------------------------------------

    @Test
    public void afterAChangeEveryBalanceShowsTheSameNewValue() {
        GameHost host = start();
        App.getSession().profile.coins = 300;  // a returning player's coins
        host.tap(menu().freeCoinButton);
        coinsLanding(host);
        assertBalances("370");

        host.tap(menu().moneyButton);
        opened(host, FreeCoinPanel.getInstance());
        assertTrue(host.texts().toString(), host.texts().contains("370"));
        close(host, FreeCoinPanel.getInstance());
        newGame(host);
        assertTrue(host.texts().toString(), host.texts().contains("370"));
    }

    // ---- reward lists: [kind, id, amount, target] ----------------------------------------------

    @Test
    public void theRouterHandsCoinListsToTheCoinHandlerAndItemListsToTheItemHandler() {
        start();
        CommandRouter router = CommandRouter.getInstance();
        int bombs = itemCount(1), axes = itemCount(2), shuffles = itemCount(3);
        assertTrue(router.handle(Arrays.asList(1, 1, 25, 4)));
        assertTrue(router.handle(Arrays.asList(1, 1, 5, 0)));
        assertEquals(30, coins());
        assertBalances("30");
        assertTrue(router.handle(Arrays.asList(100, 1, 2, 0)));
        assertTrue(router.handle(Arrays.asList(100, 3, 1, 7)));
        assertEquals(Arrays.asList(bombs + 2, axes, shuffles + 1), Arrays.asList(itemCount(1), itemCount(2), itemCount(3)));
    }

    @Test
    public void listsTheHandlersRejectChangeNothing() {
        start();
        CommandRouter router = CommandRouter.getInstance();
        List<Integer> items = Arrays.asList(itemCount(1), itemCount(2), itemCount(3));
        List<List<Integer>> rejected = Arrays.asList(null, Arrays.asList(1, 1, 5), Arrays.asList(1, 1, 5, 1, 1),
                Arrays.asList(1, 2, 5, 1), Arrays.asList(1, 0, 5, 1), Arrays.asList(2, 1, 5, 1),
                Arrays.asList(100, 0, 1, 0), Arrays.asList(100, 4, 1, 0), Arrays.asList(101, 1, 1, 0),
                Arrays.asList(99, 1, 1, 0));
        for (List<Integer> list : rejected) assertFalse(String.valueOf(list), router.handle(list));
        assertEquals(0, coins());
        assertEquals(items, Arrays.asList(itemCount(1), itemCount(2), itemCount(3)));
    }
}
