/*
 * Plays the menus, panels and settings through GameHost taps, the back key, elapsed seconds and
 * restarts, then checks labels, panel visibility, the board and stored session values. Tests
 * preset App.getSession() fields before the menu is shown or before host.restart() reloads them,
 * often with savedBoard, which gives a saved game with one tile at the bottom of a lane and a
 * chosen falling value. The helpers find buttons by the atlas region name of their background and
 * read the board's tiles column by column. They also reach by reflection into the Android shadows
 * behind the audio and input backends to count played sounds and read vibration time.
 */
package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import app.game.App;
import app.game.Button;
import app.game.GameState;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.game.board.PlayItemsPanel;
import app.tile.NumberTile;
import app.ui.dialog.BasePanel;
import app.ui.dialog.BoostHelpDialog;
import app.ui.dialog.DailyBonusDialog;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.LanguageScreen;
import app.ui.dialog.NameEntryDialog;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.RankScreen;
import app.ui.dialog.RecordScreen;
import app.ui.dialog.TutorialScreen;
import app.ui.dialog.WheelPanel;
import app.ui.screen.ExitConfirmScreen;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/**
 * The menus and settings as a player meets them: the main menu, the language panel, the pause
 * panel with its switches, the records and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void mainMenuShowsBalanceBestScoreAndRankAndEachButtonOpensWhatItNames() {
        // Coins, best score and a saved board with a 512 falling over a 512 in lane 2 are set,
        // then 1.2 s passes and the app restarts, so the menu is built from the stored values.
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        App.getSession().profile.coins = 250;
        App.getSession().profile.score = 1000;
        savedBoard(2, 512, 512);
        host.seconds(1.2f);
        host = host.restart();
        MainMenuScreen menu = menu(host);
        assertEquals("250", menu.moneyButton.getTitleText());
        // Scores show a dot between thousands: 1000 reads "1.000".
        assertEquals("1.000", menu.topScoreButton.bottomLabel.getText().toString());
        assertEquals("#100+", menu.rankButton.bottomLabel.getText().toString());

        // Without a player name the rank opens the name entry over the leaderboard.
        host.tap(menu.rankButton);
        assertTrue(shownPanel(host, RankScreen.getInstance()));
        assertTrue(shownPanel(host, NameEntryDialog.getInstance()));
        // Closing the name entry alone also hides the leaderboard.
        close(host, NameEntryDialog.getInstance());
        assertFalse(RankScreen.getInstance().visible);

        host.tap(menu.moneyButton);
        assertTrue(shownPanel(host, FreeCoinPanel.getInstance()));
        close(host, FreeCoinPanel.getInstance());

        host.tap(menu.wheelButton);
        assertTrue(shownPanel(host, WheelPanel.getInstance()));
        // The day's gift is unclaimed on a first start, so the daily bonus opens over the wheel.
        close(host, DailyBonusDialog.getInstance());
        close(host, WheelPanel.getInstance());

        host.tap(button(menu.getRoot(), "btn_lang"));
        assertTrue(shownPanel(host, LanguageScreen.getInstance()));
        close(host, LanguageScreen.getInstance());

        // Start continues the saved game: the board holds the settled 512 and the falling 512, and
        // the game stage is an ExitConfirmScreen.
        host.tap(menu.startButton);
        assertTrue(host.stage() instanceof ExitConfirmScreen);
        assertEquals(List.of(512, 512), boardValues());

        host.tap(HeaderPanel.getInstance().recordButton);
        assertTrue(shownPanel(host, RecordScreen.getInstance()));
        close(host, RecordScreen.getInstance());

        host.tap(button(PlayItemsPanel.getInstance(), "tutorial_btn"));
        assertTrue(shownPanel(host, TutorialScreen.getInstance()));
        close(host, TutorialScreen.getInstance());

        // A new best score in the game shows on the menu.
        dropInLane(host, 2);
        // Three seconds let the two 512s merge into 1024, the new best, before going home.
        host.seconds(3);
        pause(host);
        host.tap(button(PauseScreen.getInstance(), "home_btn"));
        // No restart is needed here: going home already shows the new best as "1.024".
        assertEquals("1.024", menu.topScoreButton.bottomLabel.getText().toString());
        host.tap(menu.startButton);
        host.seconds(1);
    }

    @Test
    public void chosenLanguageRelabelsTheScreensAndPanelsWithItsFontAndIsKept() {
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        MainMenuScreen menu = menu(host);
        LanguageScreen panel = LanguageScreen.getInstance();
        // A game first, so that the game's header is built in English.
        host.tap(menu.startButton);
        pause(host);
        host.tap(button(PauseScreen.getInstance(), "home_btn"));
        host.tap(button(menu.getRoot(), "btn_lang"));
        assertTrue(shownPanel(host, panel));
        // The panel's title is English before any choice.
        assertTrue(host.texts().contains("Language"));

        // Language buttons are found by their actor name, which is the language code.
        Button russian = languageButton("ru");
        host.tap(russian);
        host.seconds(1);
        assertFalse(panel.visible);
        // The Russian texts and the fr_60_ru font replace the menu's at once, without a restart.
        assertEquals("Играть", menu.startButton.getTitleText());
        assertTrue(host.texts().contains("Лучший счёт"));
        assertSame(App.getAssets().findFont("fr_60_ru"), menu.startButton.getTitle().getStyle().font);

        // The panel, built in English, shows the new texts and marks the chosen language alone.
        host.tap(button(menu.getRoot(), "btn_lang"));
        assertTrue(shownPanel(host, panel));
        assertTrue(host.texts().contains("Язык"));
        // A shown hoverImage marks the chosen language; English's is hidden, so only one is
        // marked.
        assertTrue(host.shown(russian.hoverImage));
        assertFalse(host.shown(languageButton("en").hoverImage));
        close(host, panel);

        host.tap(menu.startButton);
        host.seconds(1); // the pause panel left by home ends its closing
        assertTrue(host.texts().contains("Очки"));
        // The header's free-video button, built before the change, also shows the Russian text.
        assertEquals("Бесплатно", HeaderPanel.getInstance().nextBlockItem.adsButton.getTitleText());
        pause(host);
        // The pause panel's title, continue and restart labels change too, and so does its title
        // font.
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Пауза", "Продолжить", "Заново")));
        assertSame(App.getAssets().findFont("fr_60_ru"), PauseScreen.getInstance().titleLabel.getStyle().font);
        host.tap(PauseScreen.getInstance().continueButton);

        // 1.2 s lets the choice be stored before the restart; it is kept in profile.lastScreen as
        // the code "ru".
        host.seconds(1.2f);
        host = host.restart();
        assertEquals("ru", App.getSession().profile.lastScreen);
        assertEquals("Играть", menu(host).startButton.getTitleText());
        // With no ticket and no coins the wheel's spin asks for a video, in the chosen language.
        host.tap(menu(host).wheelButton);
        assertTrue(shownPanel(host, WheelPanel.getInstance()));
        assertTrue(host.texts().toString(), host.texts().contains("Бесплатно"));
        close(host, DailyBonusDialog.getInstance());
        close(host, WheelPanel.getInstance());
    }

    @Test
    public void deviceLanguageWithoutBundleFallsBackToTheDefaultAndTheStoredChoiceWinsOverTheDevice() {
        // The JVM's default locale is saved here and set back in finally, so the German default
        // does not reach other tests.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            GameHost host = new GameHost();
            MainMenuScreen menu = menu(host);
            // German has no bundle here, so the English texts and the PaytoneOne font are used.
            assertEquals("Start", menu.startButton.getTitleText());
            assertSame(App.getAssets().findFont("PaytoneOne"), menu.startButton.getTitle().getStyle().font);

            host.tap(button(menu.getRoot(), "btn_lang"));
            host.seconds(0.5f);
            host.tap(languageButton("pt"));
            // The app is stopped at once, within the saver's second.
            host = host.restart();
            // The stored Portuguese choice wins over the German device locale after the restart.
            assertEquals("Jogar", menu(host).startButton.getTitleText());
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * Covers the pause panel's ways in and out, and what home and restart do to the board.
     */
    @Test
    public void pauseOpensByButtonAndBackKeyHomeKeepsTheGameAndRestartStartsANewOne() {
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        PauseScreen pause = PauseScreen.getInstance();
        host.tap(menu(host).startButton);
        host.seconds(1);
        // One drop leaves a settled tile and a new falling one; their two values are checked
        // before and after home.
        dropInLane(host, 2);
        host.seconds(2);

        host.tap(button(PlayItemsPanel.getInstance(), "pause_btn"));
        assertTrue(shownPanel(host, pause));
        host.tap(pause.continueButton);
        host.seconds(1);
        assertFalse(pause.visible);

        // The back key toggles the pause panel; a back while it fades out does not open it again,
        // so after two backs and a second it is hidden.
        host.back();
        assertTrue(shownPanel(host, pause));
        host.back();
        host.back(); // again while it fades out
        host.seconds(1);
        assertFalse(pause.visible);
        // Opened by back, the panel stays open after a second, and the next back closes it.
        host.back();
        assertTrue(shownPanel(host, pause));
        host.seconds(1);
        assertTrue(pause.visible && host.shown(pause));
        host.back();
        host.seconds(1);

        // The two tiles' values are kept across home and start: the same game goes on.
        List<Integer> board = boardValues();
        assertEquals(2, board.size());
        pause(host);
        host.tap(button(pause, "home_btn"));
        assertTrue(host.stage() instanceof MainMenuScreen);
        host.tap(menu(host).startButton);
        host.seconds(1);
        assertFalse(pause.visible);
        assertEquals(board, boardValues());

        pause(host);
        // Restart leaves only the new falling tile and sets gameSession.count back to 0.
        host.tap(pause.restartButton);
        host.seconds(1);
        assertFalse(pause.visible);
        assertEquals(1, boardValues().size());
        assertEquals(0, App.getSession().gameSession.count);
    }

    @Test
    public void pauseRestartOpensTheBoostDialogByItsRemoteChance() {
        // The remote help_popup_prop of 100 makes the boost dialog open on this restart.
        GameHost host = new GameHost(Map.of("help_popup_prop", "100"));
        App.getSession().notTutorial = false;
        // A 2 falling over a 16 in lane 2.
        savedBoard(2, 16, 2);
        host.tap(menu(host).startButton);
        host.seconds(1);
        assertFalse(BoostHelpDialog.getInstance().visible);

        pause(host);
        host.tap(PauseScreen.getInstance().restartButton);
        assertTrue(shownPanel(host, BoostHelpDialog.getInstance()));
        // While the dialog is open the old board stays; the dialog's start button begins the new
        // game with one tile.
        assertEquals(List.of(16, 2), boardValues());
        host.tap(BoostHelpDialog.getInstance().startButton);
        host.seconds(1);
        assertFalse(BoostHelpDialog.getInstance().visible);
        assertEquals(1, boardValues().size());
    }

    @Test
    public void pauseSwitchesTurnSoundAndVibrationOffAndOnShowTheirStateAndAreKept() {
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        PauseScreen pause = PauseScreen.getInstance();
        host.tap(menu(host).startButton);
        host.seconds(1);

        // A first start has the sound off and the vibration on; each tap on a button sounds only
        // while the sound is on.
        pause(host);
        // A shown hoverImage marks a switch as off: sound's is shown and vibration's is not.
        assertTrue(host.shown(pause.soundButton.hoverImage));
        assertFalse(host.shown(pause.vibrateButton.hoverImage));
        // The tap on the vibrate switch plays no sound while the sound is off.
        int played = soundsPlayed();
        host.tap(pause.vibrateButton);
        assertEquals(played, soundsPlayed());
        assertTrue(host.shown(pause.vibrateButton.hoverImage));
        host.tap(pause.continueButton);
        host.seconds(1);
        // The recorded vibration is cleared, so the check after the drop covers only that drop;
        // with vibration off it stays 0.
        ShadowVibrator.reset();
        dropInLane(host, 2);
        host.seconds(2);
        assertEquals(0, vibrator().getMilliseconds());

        pause(host);
        host.tap(pause.vibrateButton);
        assertFalse(host.shown(pause.vibrateButton.hoverImage));
        // Both switches are flipped, so vibration and sound are now on, and the continue tap plays
        // a sound.
        host.tap(pause.soundButton);
        assertFalse(host.shown(pause.soundButton.hoverImage));
        played = soundsPlayed();
        host.tap(pause.continueButton);
        assertTrue(soundsPlayed() > played);
        host.seconds(1);
        dropInLane(host, 2);
        host.seconds(2);
        // With vibration on, the drop records 40 ms.
        assertEquals(40, vibrator().getMilliseconds());

        pause(host);
        // Vibration is turned off again and 1.2 s lets the settings be stored before the restart;
        // they read back as soundEnabled true and musicEnabled false.
        host.tap(pause.vibrateButton);
        host.seconds(1.2f);
        host = host.restart();
        assertTrue(App.getSession().setting.soundEnabled);
        assertFalse(App.getSession().setting.musicEnabled);
    }

    @Test
    public void recordsShowBestScoreGamesPlayedAndCollectedBlocksAndShareTheScreen() {
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        // A streak of 3 games before this one, so one restart makes the games card read 4.
        App.getSession().profile.streak = 3;
        savedBoard(2, 512, 512);
        host.tap(menu(host).startButton);
        host.seconds(1);
        dropInLane(host, 2);
        host.seconds(3);
        pause(host);
        host.tap(PauseScreen.getInstance().restartButton);
        host.seconds(1);

        host.tap(HeaderPanel.getInstance().recordButton);
        RecordScreen records = RecordScreen.getInstance();
        assertTrue(shownPanel(host, records));
        assertEquals("1.024", value(records.scoreCard));
        assertEquals("4", value(records.gamesCard));
        // One 1024 from the merge of the two 512s; the next two block counts stay 0.
        assertEquals(List.of("1", "0", "0"), blockCounts(records).subList(0, 3));

        host.tap(records.shareButton);
        // The share tap starts a chooser that wraps an ACTION_SEND intent, read from the
        // activity's started intents.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        close(host, records);
    }

    @Test
    public void recordsCountEachGameOnceAndEachBlockFrom1024UpByItsValue() {
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        // A returning player's game with a 1024 collected before: a 512 falls on a 512 over a 1024.
        App.getSession().profile.counters.put("1024", 1);
        savedBoard(2, 1024, 512);
        // grid[2][1] puts a 512 on the 1024 in lane 2; the falling 512 merges with it into 1024,
        // which merges with the 1024 below into 2048.
        App.getSession().profile.gameState.grid[2][1] = 512;
        host.tap(menu(host).startButton);
        host.seconds(1);
        dropInLane(host, 2);
        host.seconds(4);
        host.tap(HeaderPanel.getInstance().recordButton);
        assertTrue(shownPanel(host, RecordScreen.getInstance()));
        // 1024 is counted twice, the preset one and this merge, and 2048 once.
        assertEquals(List.of("2", "1", "0"), blockCounts(RecordScreen.getInstance()).subList(0, 3));
        close(host, RecordScreen.getInstance());

        // Going on with a saved game is no new game; home and back is the same game; each
        // restart is the next one.
        assertEquals(0, App.getSession().profile.streak);
        pause(host);
        host.tap(PauseScreen.getInstance().restartButton);
        host.seconds(1);
        assertEquals(1, App.getSession().profile.streak);
        pause(host);
        host.tap(button(PauseScreen.getInstance(), "home_btn"));
        host.tap(menu(host).startButton);
        host.seconds(1);
        assertEquals(1, App.getSession().profile.streak);
        pause(host);
        host.tap(PauseScreen.getInstance().restartButton);
        host.seconds(1);
        assertEquals(2, App.getSession().profile.streak);
    }

    @Test
    public void backKeyOnTheMenuKeepsTheAppAndOnAPanelInTheGameClosesIt() {
        GameHost host = new GameHost();
        App.getSession().notTutorial = false;
        // Back on the main menu leaves the activity running.
        host.back();
        assertFalse(host.activity.isFinishing());
        assertTrue(host.stage() instanceof MainMenuScreen);

        host.tap(menu(host).startButton);
        pause(host);
        // Back in the game closes the pause panel without closing the app.
        host.back();
        host.seconds(1);
        assertFalse(PauseScreen.getInstance().visible);
        assertFalse(host.activity.isFinishing());
    }

    // ---- helpers

    private static MainMenuScreen menu(GameHost host) {
        return (MainMenuScreen) host.stage();
    }

    /** The back key in the game opens the pause panel, ready for taps. */
    private static void pause(GameHost host) {
        host.back();
        assertTrue(shownPanel(host, PauseScreen.getInstance()));
    }

    /** The panel is open and its parts are on the screen. */
    private static boolean shownPanel(GameHost host, BasePanel panel) {
        // Half a second lets the panel's opening run before visible and on-screen are checked.
        host.seconds(0.5f);
        return panel.visible && host.shown(panel);
    }

    /** Taps the panel's close mark and lets it go. */
    private static void close(GameHost host, BasePanel panel) {
        // The close mark is the button drawn with the close_btn region.
        host.tap(button(panel, "close_btn"));
        host.seconds(1);
        assertFalse(panel.visible);
    }

    /** The button drawn with this atlas region inside the group (by name: panels outlive a start). */
    private static Button button(Group in, String region) {
        // Walks the group's actors depth-first and returns the first Button whose background is an
        // atlas region of this name; an unknown name fails the test.
        List<Button> found = new ArrayList<>();
        collect(in, found);
        for (Button b : found) {
            if (b.background.getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) b.background.getDrawable()).getRegion() instanceof AtlasRegion
                    && ((AtlasRegion) ((TextureRegionDrawable) b.background.getDrawable()).getRegion()).name.equals(region))
                return b;
        }
        throw new AssertionError("no button " + region);
    }

    private static void collect(Actor actor, List<Button> into) {
        // A Button that is also a Group is searched into as well.
        if (actor instanceof Button) into.add((Button) actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, into);
    }

    private static Button languageButton(String code) {
        for (Button b : LanguageScreen.getInstance().languageButtons) if (b.getName().equals(code)) return b;
        throw new AssertionError(code);
    }

    /** Taps the board over this lane, which moves the falling tile there and lets it drop. */
    private static void dropInLane(GameHost host, int lane) {
        GameScreen board = GameScreen.getInstance();
        // x = lane * 120 + 62 at height 300 in game coordinates, so lane 2 gives (302, 300),
        // converted to stage coordinates for tapAt.
        Vector2 point = board.localToStageCoordinates(new Vector2(lane * 120 + 62, 300));
        host.tapAt(point.x, point.y);
    }

    /** A returning player's saved game: the value at the bottom of the lane and the falling one. */
    private static void savedBoard(int lane, int bottom, int next) {
        GameState state = App.getSession().profile.gameState;
        // A fresh 5-by-6 grid clears any stored tiles; row 0 holds the bottom value, and
        // hasSavedGame makes start continue this game.
        state.grid = new int[5][6];
        state.grid[lane][0] = bottom;
        state.nextValue = next;
        state.lane = lane;
        state.hasSavedGame = true;
    }

    /** The values of the tiles on the board, the falling one included, column by column. */
    private static List<Integer> boardValues() {
        // Unlike ItemsTest.settled, the falling tile is kept, so a fresh game reads one value.
        List<Integer> values = new ArrayList<>();
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 6; y++) {
                NumberTile tile = GameScreen.getInstance().getGrid().getItem(x, y);
                if (tile != null) values.add(tile.value);
            }
        return values;
    }

    private static String value(Group card) {
        // Each card shows its number in the child actor named lbValue.
        return ((Label) card.findActor("lbValue")).getText().toString();
    }

    /** The counts shown in the collected blocks list, from 1024 up. */
    private static List<String> blockCounts(RecordScreen records) {
        List<String> counts = new ArrayList<>();
        // Reads every Label of each row in order, flattened into one list.
        for (Actor row : records.rowsStack.getChildren())
            for (Actor a : ((Group) row).getChildren()) if (a instanceof Label) counts.add(((Label) a).getText().toString());
        return counts;
    }

    private static int soundsPlayed() {
        // Reads the audio backend's private soundPool and its Robolectric shadow's playedSounds
        // list; its size is the number of sounds played so far.
        SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        return played.size();
    }

    private static ShadowVibrator vibrator() {
        // The input backend's private vibrator field, wrapped in its Robolectric shadow so the
        // vibration time can be read.
        return shadowOf((Vibrator) ReflectionHelpers.getField(Gdx.input, "vibrator"));
    }
}
