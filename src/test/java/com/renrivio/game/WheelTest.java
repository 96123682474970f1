package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.App;
import app.game.Button;
import app.game.Wheel;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.RewardPopup;
import app.ui.dialog.WheelPanel;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.rewarded.RewardedAd;
import game.manager.InventoryManager;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lucky wheel with the remote slots below (WheelSlot reads them once, when this class's JVM
 * first opens the wheel) and a remote price of 70 coins a spin.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {
    /** In the wheel's order: 30 coins 40%, 2 tickets 30%, 3 shuffles 20%, nothing 10%; ids from 1. */
    static final String SLOTS = "[{itemType:4,region:spin_item_5,id:1,quantity:30,percent:4000},"
            + "{itemType:5,region:spin_item_4,id:2,quantity:2,percent:3000},"
            + "{itemType:3,region:spin_item_3,id:3,quantity:3,percent:2000},"
            + "{itemType:0,region:spin_item_8,id:4,quantity:0,percent:1000}]";
    /** Draws (0..9999) that fall in each slot's share. */
    static final int COINS = 100, TICKETS = 5000, SHUFFLES = 8000, NOTHING = 9500;

    GameHost host;

    /** A returning player who took today's daily gift, with these tickets and coins, opens the wheel. */
    private void openWheel(int tickets, int coins) {
        host = new GameHost(Map.of("spin_config_v2", SLOTS, "priceWheel", "70"));
        App.getSession().profile.tickets = tickets;
        App.getSession().profile.coins = coins;
        App.getSession().dailyGift.active = true;
        host.tap(((MainMenuScreen) host.stage()).wheelButton);
        host.seconds(0.5f);
        assertTrue(host.shown(WheelPanel.getInstance()));
        assertTrue("the library's zero vector stays zero", Vector2.Zero.isZero());
    }

    /** Makes the wheel's next pick draw this number (libGDX's shared random is seeded to give it). */
    static void nextDraw(int draw) {
        for (long seed = 1; ; seed++) {
            if (new RandomXS128(seed).nextInt(10000) == draw) {
                MathUtils.random.setSeed(seed);
                return;
            }
        }
    }

    /** Runs frames until the condition holds, for at most this many seconds of game time. */
    private boolean within(float seconds, BooleanSupplier condition) {
        for (int i = Math.round(seconds * 60); i > 0 && !condition.getAsBoolean(); i--) host.frames(1);
        return condition.getAsBoolean();
    }

    private Button spinButton() {
        return WheelPanel.getInstance().spinButton;
    }

    private Image wheel() {
        return Wheel.getInstance().getWheel();
    }

    /** Taps spin for this draw; true when the wheel turned and stopped with the reward popup. */
    private boolean spin(int draw) {
        nextDraw(draw);
        float before = wheel().getRotation();
        host.tap(spinButton());
        boolean turned = wheel().getRotation() != before;
        RewardPopup popup = RewardPopup.getInstance();
        boolean shown = within(7, () -> host.shown(popup) && popup.getTouchable() == Touchable.enabled);
        assertEquals("the library's black keeps its alpha", 1, Color.BLACK.a, 0);
        return shown && turned;
    }

    private void claim() {
        RewardPopup popup = RewardPopup.getInstance();
        assertTrue(within(1, () -> host.shown(popup) && popup.getTouchable() == Touchable.enabled));
        host.tap(popup.claimButton);
        assertTrue(within(4, () -> !RewardPopup.getInstance().visible));
    }

    /** The slot under the pointer: the wheel stops turned back by a whole number of its 4 slices. */
    private int stoppedSlot() {
        float slices = wheel().getRotation() / 90f;
        assertEquals(Math.round(slices), slices, 0.001f);
        return Math.floorMod(Math.round(slices), 4);
    }

    private String rewardText() {
        return RewardPopup.getInstance().bonusLabel.getText().toString();
    }

    @Test
    public void spinPaysWithATicketThenCoinsAtTheRemotePriceThenAVideo() {
        openWheel(1, 100);
        assertEquals(App.getBundle().get("title_wheel"), WheelPanel.getInstance().titleLabel.getText().toString());
        assertEquals("x1", spinButton().getTitleText());
        assertTrue(spin(NOTHING));
        assertEquals(0, App.getSession().profile.tickets);
        assertEquals(100, App.getSession().profile.coins);
        claim();

        assertEquals("x70", spinButton().getTitleText());
        assertTrue(spin(NOTHING));
        assertEquals(30, App.getSession().profile.coins);
        assertEquals("30", WheelPanel.getInstance().coinCounter.moneyLabel.getText().toString());
        claim();

        assertEquals(App.getBundle().get("free"), spinButton().getTitleText());
        assertTrue(spin(NOTHING));
        assertEquals(30, App.getSession().profile.coins);
        claim();
        assertEquals(Touchable.enabled, spinButton().getTouchable());
    }

    @Test
    public void noSpinWhenTheVideoIsNotWatchedOrNotToBeHad() {
        openWheel(0, 69);
        // The loaded video is closed before its end, and no other can be loaded after it.
        RewardedAd.watchedToEnd = false;
        RewardedAd.available = false;
        assertFalse(spin(NOTHING));
        assertEquals(Touchable.enabled, spinButton().getTouchable());

        assertFalse(spin(NOTHING));
        assertEquals(Touchable.enabled, spinButton().getTouchable());
        assertEquals(69, App.getSession().profile.coins);
    }

    @Test
    public void aFlingSpinsTheWheelEitherWayNoFasterThanTheCap() {
        openWheel(2, 0);
        Vector2 centre = wheel().localToStageCoordinates(new Vector2(wheel().getWidth() / 2, wheel().getHeight() / 2));
        for (int way : new int[] {1, -1}) {
            nextDraw(TICKETS);
            // A quick stroke across the wheel's right side, up (anticlockwise) or down (clockwise).
            host.drag(centre.x + 80, centre.y - way * 80, centre.x + 80, centre.y + way * 80, 6);
            float start = wheel().getRotation();
            float turned = 0;
            for (int i = 0; i < 7 * 60 && !host.shown(RewardPopup.getInstance()); i++) {
                host.frames(1);
                turned = Math.max(turned, Math.abs(wheel().getRotation() - start));
            }
            assertTrue(host.shown(RewardPopup.getInstance()));
            assertTrue("turned " + turned, turned > 1000 && turned <= 4000);
            assertEquals(1, stoppedSlot());
            claim();
        }
        // Each fling took a ticket and won two.
        assertEquals(4, App.getSession().profile.tickets);

        // With no ticket and too few coins a fling asks for coins instead of spinning.
        App.getSession().profile.tickets = 0;
        host.drag(centre.x + 80, centre.y - 80, centre.x + 80, centre.y + 80, 6);
        float left = wheel().getRotation();
        host.seconds(2);
        assertEquals(left, wheel().getRotation(), 0.001f);
        assertTrue(host.shown(FreeCoinPanel.getInstance()));
        assertFalse(host.shown(RewardPopup.getInstance()));
    }

    private List<Image> coins() {
        TextureRegion coin = App.getAssets().getRegion("coin_reward");
        return host.findAll(Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) i.getDrawable()).getRegion() == coin);
    }

    @Test
    public void theRewardPopupGivesWhatTheSlotHolds() {
        openWheel(3, 0);
        // Coins: they fly from the reward to the wheel's own counter, then the balance rises.
        assertTrue(spin(COINS));
        assertEquals("x 30", rewardText());
        Vector2 from = RewardPopup.getInstance().rewardItem.localToStageCoordinates(new Vector2());
        host.tap(RewardPopup.getInstance().claimButton);
        List<Image> flying = coins();
        assertEquals(20, flying.size());
        for (Image coin : flying) {
            MoveToAction scatter = (MoveToAction) ((SequenceAction) coin.getActions().first()).getActions().first();
            assertTrue("from " + scatter.getStartX() + "," + scatter.getStartY() + " not " + from,
                    from.dst(scatter.getStartX(), scatter.getStartY()) < 1);
        }
        assertTrue(within(4, () -> !RewardPopup.getInstance().visible));
        Vector2 counter = WheelPanel.getInstance().coinCounter.localToStageCoordinates(new Vector2());
        for (Image coin : flying) {
            assertNull(coin.getStage());
            assertTrue("to " + coin.getX() + "," + coin.getY() + " not " + counter, counter.dst(coin.getX(), coin.getY()) < 1);
        }
        assertEquals(30, App.getSession().profile.coins);
        assertEquals("30", WheelPanel.getInstance().coinCounter.moneyLabel.getText().toString());

        // Tickets, straight onto the ticket count.
        assertTrue(spin(TICKETS));
        claim();
        assertEquals(3 - 2 + 2, App.getSession().profile.tickets);
        assertEquals("3", WheelPanel.getInstance().ticketCount.getText().toString());

        // An item, added to its count.
        int shuffles = InventoryManager.getInstance().getItemCount(3);
        assertTrue(spin(SHUFFLES));
        claim();
        assertEquals(shuffles + 3, InventoryManager.getInstance().getItemCount(3));

        // Nothing: "good luck", and nothing changes.
        assertTrue(spin(NOTHING));
        assertEquals(App.getBundle().get("good_luck"), rewardText());
        claim();
        assertEquals(1, App.getSession().profile.tickets);
        assertEquals(30, App.getSession().profile.coins);
        assertEquals(shuffles + 3, InventoryManager.getInstance().getItemCount(3));
    }

    @Test
    public void theSlotsComeFromTheRemoteSpinConfig() {
        openWheel(1, 0);
        assertTrue(spin(SHUFFLES));
        assertEquals(2, stoppedSlot());
        assertEquals("x 3", rewardText());
        claim();
        assertEquals("spin_item_3", ((AtlasRegion) ((TextureRegionDrawable) RewardPopup.getInstance().rewardItem
                .getDrawable()).getRegion()).name);
    }

    @Test
    public void thePickLandsOnTheSlotWhoseShareHoldsTheDraw() {
        openWheel(6, 0);
        int[] draws = {0, 3999, 4000, 6999, 7000, 9999};
        int[] slots = {0, 0, 1, 1, 2, 3};
        for (int i = 0; i < draws.length; i++) {
            assertTrue(spin(draws[i]));
            assertEquals("draw " + draws[i], slots[i], stoppedSlot());
            claim();
        }
    }
}
