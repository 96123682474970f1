package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.App;
import app.game.Button;
import app.game.Wheel;
import app.ui.dialog.DailyBonusDialog;
import app.ui.dialog.DailyBonusDialog.DayGiftCell;
import app.ui.dialog.LanguageScreen;
import app.ui.dialog.RewardPopup;
import app.ui.dialog.WheelPanel;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import game.manager.SettingsManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily bonus, by the device's clock: a later day is a save whose last play lies that much
 * earlier, read when the app starts again. Also the wheel's built-in slots, as no remote
 * spin_config_v2 is set in this class's JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
    GameHost host = new GameHost();

    /** Midnight starting the day this many days before today, in the device's time zone. */
    private static long midnight(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The app is stopped, and started again when the save's last play lies back at this time. */
    private void comeBackAfter(long lastPlay) {
        App.getSession().profile.playTime = lastPlay;
        host = host.restart();
    }

    /** A save from a player who took the gift of this day (1 to 7) on the day of the last play. */
    private void tookGiftOfDay(int day) {
        App.getSession().dailyGift.index = day % 7;
        App.getSession().dailyGift.active = true;
    }

    private void openWheel() {
        host.tap(((MainMenuScreen) host.stage()).wheelButton);
        host.seconds(0.5f);
        assertTrue(host.shown(WheelPanel.getInstance()));
    }

    private DailyBonusDialog dialog() {
        return host.find(DailyBonusDialog.class);
    }

    private DayGiftCell day(int day) {
        return host.find(DayGiftCell.class, cell -> cell.dayIndex == day - 1);
    }

    /** What each day's cell says: "" where it says nothing yet. */
    private List<String> days() {
        assertNotNull("the daily bonus is not shown", dialog());
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            DayGiftCell cell = day(d);
            assertEquals(App.getBundle().get("day") + " " + d, cell.titleLabel.getText().toString());
            days.add(host.shown(cell.statusLabel) ? cell.statusLabel.getText().toString() : "");
        }
        return days;
    }

    /** The cells as they should read: "r" received, "t" today's gift to take, "" nothing. */
    private List<String> days(String... said) {
        List<String> days = new ArrayList<>();
        for (String s : said) days.add(s.equals("r") ? App.getBundle().get("received") : s.equals("t") ? App.getBundle().get("attendance") : s);
        return days;
    }

    /** Taps today's cell and lets the reward popup claim the gift and close. */
    private void claim(int day) {
        assertTrue(host.shown(day(day).leftWing) && host.shown(day(day).rightWing));
        host.tap(day(day));
        host.seconds(3);
        assertFalse(host.shown(RewardPopup.getInstance()));
    }

    private void close() {
        DailyBonusDialog dialog = dialog();
        host.tap(host.find(Button.class, dialog::isAscendantOf));
        host.seconds(1);
        assertNull(dialog());
    }

    @Test
    public void todaysGiftIsTakenWithATapAndALaterDayOpensTheNext() {
        openWheel();
        assertNotNull(dialog());
        assertEquals(days("t", "", "", "", "", "", ""), days());
        claim(1);
        assertEquals(1, App.getSession().profile.tickets);
        assertEquals(days("r", "", "", "", "", "", ""), days());
        close();
        host.tap(WheelPanel.getInstance().closeButton);
        host.seconds(1);
        openWheel();
        assertNull(dialog());

        comeBackAfter(midnight(1) + 20 * 3600_000L);
        openWheel();
        assertEquals(days("r", "t", "", "", "", "", ""), days());
        claim(2);
        assertEquals(100, App.getSession().profile.coins);
        assertEquals("100", WheelPanel.getInstance().coinCounter.moneyLabel.getText().toString());
        assertEquals(days("r", "r", "", "", "", "", ""), days());
    }

    @Test
    public void afterTheSeventhDayTheCycleStartsAgain() {
        tookGiftOfDay(6);
        comeBackAfter(midnight(1));
        openWheel();
        assertEquals(days("r", "r", "r", "r", "r", "r", "t"), days());
        claim(7);
        assertEquals(3, App.getSession().profile.tickets);
        assertEquals(days("r", "r", "r", "r", "r", "r", "r"), days());

        comeBackAfter(midnight(1));
        openWheel();
        assertEquals(days("t", "", "", "", "", "", ""), days());
    }

    @Test
    public void aNewGiftComesWithEachNewCalendarDayAlsoAcrossAYearsEnd() {
        tookGiftOfDay(1);
        comeBackAfter(midnight(0));
        openWheel();
        assertNull(dialog());

        // The day changes while the app stays in memory: home, and back.
        host.tap(WheelPanel.getInstance().closeButton);
        host.seconds(1);
        App.getSession().profile.playTime = midnight(0) - 1;
        host.home();
        host.comeBack();
        openWheel();
        assertEquals(days("r", "t", "", "", "", "", ""), days());
        claim(2);

        // The same date four years back: another year, though the same day of the year.
        Calendar then = Calendar.getInstance();
        int dayOfYear = then.get(Calendar.DAY_OF_YEAR);
        then.add(Calendar.YEAR, -4);
        then.set(Calendar.DAY_OF_YEAR, dayOfYear);
        comeBackAfter(then.getTimeInMillis());
        openWheel();
        assertEquals(days("r", "r", "t", "", "", "", ""), days());
    }

    @Test
    public void theDayMovesOnWithEachGiftTakenNotWithTheDaysBetween() {
        tookGiftOfDay(2);
        comeBackAfter(midnight(5));
        openWheel();
        assertEquals(days("r", "r", "t", "", "", "", ""), days());

        // A save whose day lies outside the week starts the week again.
        App.getSession().dailyGift.index = 9;
        comeBackAfter(midnight(1));
        openWheel();
        assertEquals(days("t", "", "", "", "", "", ""), days());
    }

    @Test
    public void todaysGiftStaysUntakenAfterALanguageChange() {
        openWheel();
        close();
        host.tap(WheelPanel.getInstance().closeButton);
        host.seconds(1);
        host.tap(host.find(Button.class, b -> b.background.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) b.background.getDrawable()).getRegion() == App.getAssets().getRegion("btn_lang")));
        host.seconds(1);
        host.tap(host.find(Button.class, b -> "ru".equals(b.getName()) && LanguageScreen.getInstance().isAscendantOf(b)));
        host.seconds(1);
        openWheel();
        assertEquals("ru", SettingsManager.getInstance().getLanguage());
        assertEquals(days("t", "", "", "", "", "", ""), days());
        assertSame(App.getAssets().findFont("fr_60_ru"), WheelPanel.getInstance().spinButton.getTitle().getStyle().font);
    }

    @Test
    public void theWheelHasItsBuiltInSlotsWithoutARemoteSpinConfig() {
        tookGiftOfDay(1);
        openWheel();
        WheelTest.nextDraw(1000);
        host.tap(WheelPanel.getInstance().spinButton);
        host.seconds(7);
        assertTrue(host.shown(RewardPopup.getInstance()));
        assertEquals(45, Wheel.getInstance().getWheel().getRotation(), 0.001f);
        assertEquals("x 50", RewardPopup.getInstance().bonusLabel.getText().toString());
        assertEquals("spin_item_5", ((AtlasRegion) ((TextureRegionDrawable) RewardPopup.getInstance().rewardItem
                .getDrawable()).getRegion()).name);
    }
}
