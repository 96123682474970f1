/*
 * Checks under Robolectric that the game's session survives restarts. Each test starts a GameHost
 * with the same remote item counts and changes state, either by taps or by setting Session fields
 * directly. It then restarts the host and reads back the session, the menu texts and the board.
 * Saves are planted in the "def" preferences under the "session" key and read back from the same
 * name and key. Damaged or unreadable saves must come back as the defaults, and the saver is
 * watched frame by frame for how often it writes.
 */
package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.App;
import app.game.ShapeUtils;
import app.game.board.GameScreen;
import app.tile.NumberTile;
import app.ui.dialog.LanguageScreen;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.TutorialScreen;
import app.ui.screen.ExitConfirmScreen;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.renrivio.model.Session;
import game.manager.InventoryManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /** Every start in this class gets these remote values, so ItemCatalog's static counts hold in any order. */
    static final Map<String, String> REMOTE = Map.of("initGrenadeItem", "5", "initHammerItem", "4", "initShuffleItem", "3");

    /**
     * The cast fails with a ClassCastException when the stage is not the main menu, so callers use
     * it only where the menu is expected.
     */
    static MainMenuScreen menu(GameHost host) {
        return (MainMenuScreen) host.stage();
    }

    /** What JsonStore reads at the next start. */
    static void putSave(String text) {
        // Mode 0 is a private store, and commit writes synchronously, so the text is in place
        // before the host starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("def", 0).edit().putString("session", text).commit();
    }

    static String stored() {
        // Gives "" when nothing has been stored yet, which lets the first comparison in the saver
        // test detect the first write.
        return Gdx.app.getPreferences("def").getString("session", "");
    }

    /** Taps the board over the lane, then lets the tile fall, land and the next one come. */
    static void dropIn(GameHost host, int lane) {
        // The x is taken in board-local coordinates: lane 0 gives 60 and lane 4 gives 540, at
        // height 400. It is converted to stage coordinates because tapAt takes stage positions.
        Vector2 at = GameScreen.getInstance().localToStageCoordinates(new Vector2(lane * 120 + 60, 400));
        host.tapAt(at.x, at.y);
        host.seconds(2);
    }

    /** The board's settled tiles as "column,row=value". */
    static List<String> board() {
        List<String> tiles = new ArrayList<>();
        // Walks 5 columns by 6 rows column by column, so two boards with the same tiles give equal
        // lists in the same order.
        for (int c = 0; c < 5; c++)
            for (int r = 0; r < 6; r++) {
                NumberTile tile = GameScreen.getInstance().getGrid().getItem(c, r);
                // The current tile can sit in the grid while falling, so it is skipped to keep
                // only settled tiles.
                if (tile != null && tile != GameScreen.getInstance().getCurrentTile()) tiles.add(c + "," + r + "=" + tile.value);
            }
        return tiles;
    }

    /** The counts of the bomb, the axe and the shuffle, as the item buttons read them. */
    static String items() {
        InventoryManager items = InventoryManager.getInstance();
        // With the REMOTE counts and nothing used, this reads "5 4 3".
        return items.getItemCount(1) + " " + items.getItemCount(2) + " " + items.getItemCount(3);
    }

    /**
     * Shared by the fresh-install and damaged-save tests: the stage must be the main menu and
     * every saved field must hold its starting value.
     */
    static void assertDefaults(GameHost host) {
        Session s = App.getSession();
        assertTrue(host.stage() instanceof MainMenuScreen);
        assertEquals(0, s.profile.coins);
        assertEquals(0, s.profile.score);
        assertEquals(0, s.profile.streak);
        assertEquals(0, s.profile.tickets);
        assertEquals("", s.profile.playerName);
        assertEquals("5 4 3", items());
        assertFalse(s.setting.soundEnabled);
        assertTrue(s.setting.musicEnabled);
        assertEquals(0, s.dailyGift.index);
        assertTrue(s.notTutorial);
        assertFalse(s.profile.gameState.hasSavedGame);
        // The menu shows no coins and no best score.
        assertEquals("0", menu(host).moneyButton.getTitleText());
        assertEquals("0", menu(host).topScoreButton.bottomLabel.getText().toString());
    }

    @Test
    public void freshInstallStartsFromTheDefaultsWithTheTutorialToDo() {
        GameHost host = new GameHost(REMOTE);
        assertDefaults(host);
        // A fresh install records "en" here, the same value a damaged save falls back to.
        assertEquals("en", App.getSession().profile.lastScreen);
        host.tap(menu(host).startButton);
        assertTrue(host.shown(TutorialScreen.getInstance()));
    }

    @Test
    public void languageSoundAndVibrationChosenByTapsSurviveARestart() {
        GameHost host = new GameHost(REMOTE);
        // Setting notTutorial to false makes the start button open a game rather than the
        // tutorial, as the returning-player test shows.
        App.getSession().notTutorial = false;
        String english = menu(host).startButton.getTitleText();
        // The language button sits next to the wheel button.
        host.tap(menu(host).wheelButton.getParent().getChildren().get(1));
        host.seconds(1);
        host.tap(LanguageScreen.getInstance().languageButtons.get(4));
        String vietnamese = menu(host).startButton.getTitleText();
        assertNotEquals(english, vietnamese);
        host.seconds(1);
        host.tap(menu(host).startButton);
        host.seconds(1);
        // Back during a game opens the pause dialog, where the sound and vibration buttons live.
        host.back();
        assertTrue(host.shown(PauseScreen.getInstance()));
        host.seconds(1);
        // From the defaults, sound off and music on, these two taps leave sound on and music off,
        // which is what the checks after the restart expect.
        host.tap(PauseScreen.getInstance().soundButton);
        host.tap(PauseScreen.getInstance().vibrateButton);
        // The wait gives the saver, which writes about once a second, time to store the taps
        // before the restart.
        host.seconds(1);

        host = host.restart();
        assertEquals(vietnamese, menu(host).startButton.getTitleText());
        assertEquals("vi", App.getSession().profile.lastScreen);
        assertTrue(App.getSession().setting.soundEnabled);
        assertFalse(App.getSession().setting.musicEnabled);
    }

    @Test
    public void progressOfAReturningPlayerSurvivesARestart() {
        GameHost host = new GameHost(REMOTE);
        Session s = App.getSession();
        s.profile.coins = 1234;
        s.profile.score = 5678;
        s.profile.streak = 7;
        s.profile.tickets = 3;
        s.profile.playerName = "Ann";
        // Key 1 is used up and key 2 raised, while key 3 keeps its remote count, giving "0 9 3"
        // after the restart.
        s.inventory.valuesByKey.put(1, 0);
        s.inventory.valuesByKey.put(2, 9);
        s.dailyGift.index = 4;
        s.dailyGift.active = true;
        s.notTutorial = false;
        // The wait before restarting lets the saver write the fields set directly above.
        host.seconds(1);

        host = host.restart();
        s = App.getSession();
        assertEquals(ShapeUtils.formatNumber(1234), menu(host).moneyButton.getTitleText());
        assertEquals(ShapeUtils.formatNumber(5678), menu(host).topScoreButton.bottomLabel.getText().toString());
        assertEquals(1234, s.profile.coins);
        assertEquals(5678, s.profile.score);
        assertEquals(7, s.profile.streak);
        assertEquals(3, s.profile.tickets);
        assertEquals("Ann", s.profile.playerName);
        assertEquals("0 9 3", items());
        assertEquals(4, s.dailyGift.index);
        assertTrue(s.dailyGift.active);
        // The tutorial is done: the start button starts a game.
        host.tap(menu(host).startButton);
        // Once a game is under way the stage is ExitConfirmScreen, so this shows the start skipped
        // the tutorial.
        assertTrue(host.stage() instanceof ExitConfirmScreen);
        assertFalse(host.shown(TutorialScreen.getInstance()));
    }

    @Test
    public void aGameLeftMidwayComesBackAfterARestart() {
        GameHost host = new GameHost(REMOTE);
        App.getSession().notTutorial = false;
        host.tap(menu(host).startButton);
        host.seconds(1);
        dropIn(host, 0);
        dropIn(host, 4);
        List<String> tiles = board();
        NumberTile falling = GameScreen.getInstance().getCurrentTile();
        // Records the falling tile's x position and value, so its lane and number can be compared
        // after the restart.
        String fallingTile = falling.getX() + "=" + falling.value;
        assertEquals(2, tiles.size());
        // Waits once more so the board with both dropped tiles is saved.
        host.seconds(1);

        host = host.restart();
        // The restored session must flag the half-played game before the start button brings it
        // back.
        assertTrue(App.getSession().profile.gameState.hasSavedGame);
        host.tap(menu(host).startButton);
        assertEquals(tiles, board());
        falling = GameScreen.getInstance().getCurrentTile();
        assertEquals(fallingTile, falling.getX() + "=" + falling.value);
    }

    @Test
    public void aSaveThatCantBeReadStartsFromTheDefaults() {
        GameHost host = null;
        // The texts are a truncated object, an array instead of an object, and an empty object.
        // The first is planted before the first start, and the later ones are handed to restart.
        for (String text : new String[] {"{profile:{coins:12,sco", "[1,2]", "{}"}) {
            if (host == null) {
                putSave(text);
                host = new GameHost(REMOTE);
            } else {
                host = host.restart(() -> putSave(text));
            }
            assertDefaults(host);
        }
    }

    @Test
    public void loadedValuesAreRebalanced() {
        // A damaged save: no id, name, language, board or counters, negative counts, an item
        // missing and the daily gift past its last day.
        putSave("{profile:{sessionId:0,playerName:null,stars:-5,hints:-2,lastScreen:null,gameState:null,"
                + "counters:null},gameSession:{},inventory:{valuesByKey:{1:0}},dailyGift:{index:9,grid:null},"
                + "setting:{musicEnabled:true}}");
        GameHost host = new GameHost(REMOTE);
        Session s = App.getSession();
        // A session id of 0 is replaced by a nonzero one on load.
        assertNotEquals(0, s.profile.sessionId);
        assertEquals("", s.profile.playerName);
        assertEquals(0, s.profile.stars);
        assertEquals(0, s.profile.hints);
        assertNotNull(s.profile.counters);
        assertFalse(s.profile.gameState.hasSavedGame);
        // A missing item gets its starting count; one the player has used up stays at 0.
        assertEquals("0 4 3", items());
        // A daily gift index of 9 is out of range and resets to 0.
        assertEquals(0, s.dailyGift.index);
        assertNotNull(s.dailyGift.grid);
        // The language falls back to the phone's, and the menu shows its texts.
        assertEquals("en", s.profile.lastScreen);
        assertEquals(App.getBundle().get("title_start"), menu(host).startButton.getTitleText());
        host.tap(menu(host).startButton);
        assertTrue(host.stage() instanceof ExitConfirmScreen);

        // Parts missing altogether come back as their defaults, and the game plays.
        host = host.restart(() -> putSave("{profile:{coins:900,score:4096},inventory:{},dailyGift:{}}"));
        assertEquals(900, App.getSession().profile.coins);
        host.tap(menu(host).startButton);
        host.seconds(1);
        assertTrue(host.stage() instanceof ExitConfirmScreen);
    }

    @Test
    public void theSaverWritesOncePerSecondOfPlay() {
        GameHost host = new GameHost(REMOTE);
        // The stored session is parsed leniently, because only its coins are checked here.
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        List<Integer> writes = new ArrayList<>();
        String last = stored();
        for (int frame = 1; frame <= 150; frame++) {
            // Stamping the coins with the frame number ties each write to the frame whose state it
            // holds.
            App.getSession().profile.coins = frame;
            host.frames(1);
            if (!stored().equals(last)) {
                last = stored();
                // What is written is the session as this frame left it.
                assertEquals(frame, json.fromJson(Session.class, last).profile.coins);
                writes.add(frame);
            }
        }
        // At least two writes within 150 frames are needed so that at least one gap can be
        // measured.
        assertTrue(writes.toString(), writes.size() >= 2);
        for (int i = 1; i < writes.size(); i++) {
            int gap = writes.get(i) - writes.get(i - 1);
            // Consecutive writes must be 60 or 61 frames apart, which allows one frame of slack
            // around a second.
            assertTrue(writes.toString(), gap == 60 || gap == 61);
        }
    }
}
