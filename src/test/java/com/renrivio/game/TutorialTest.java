/*
 * Drives the game through a GameHost built with the REMOTE value, tapping actors and advancing
 * frames or seconds, to check the forced tutorial, its replay from the play items panel, and the
 * pause's other games panel. playTo is the shared driver: it polls every six frames and taps
 * either the tutorial hand's last child or the tutorial dialog's OK button, recording each tap
 * with the step it was made at. The helpers walk actor trees: dialog buttons are matched by their
 * grandparent and localized title, the tutorial button by its atlas region name, and games by the
 * panel's horizontal groups.
 */
package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.game.App;
import app.game.Button;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import app.tile.NumberTile;
import app.tile.OtherGamesPanel;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.TutorialScreen;
import app.ui.screen.ExitConfirmScreen;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import localserver.LocalServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial: forced on a fresh install, played by the taps it asks for, replayed from its
 * button. Every start in this class has the console's cross_panel value: the other games panels
 * read it once, when they are built, and fetch their icons then; each test here plays on long
 * enough after its first start for that fetch to end within it.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * A one-entry array, so the pause panel shows exactly one game. Its url points at
     * localhost:8765, where the icon is fetched from, and its android_store_uri is the one the
     * third test expects a tap to open.
     */
    private static final Map<String, String> REMOTE = Map.of("cross_panel",
            "[{\"id\":3,\"url\":\"http://localhost:8765/other_games/3.png\",\"display_name\":\"Third\","
                    + "\"android_store_uri\":\"market://details?id=com.example.third\","
                    + "\"ios_store_uri\":\"itms-apps://itunes.apple.com/app/id000000003\","
                    + "\"fi_store_uri\":\"market://details?id=com.example.third\"}]");

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any host is built, so the first start's icon
        // fetch has a server to reach.
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void freshInstallStartRunsTheTutorialByItsTapsToANewGameAndNotAgain() {
        // No session flag is set here, unlike in the other tests, so the start tap leads into the
        // tutorial.
        GameHost host = new GameHost(REMOTE);
        // Taken once; the same reference is checked again after the restart below.
        TutorialScreen tutorial = TutorialScreen.getInstance();
        host.tap(((MainMenuScreen) host.stage()).startButton);
        host.seconds(0.5f);
        assertTrue(tutorial.visible && host.shown(tutorial));
        // The forced run hides the close button; a replay from the tutorial button shows it.
        assertFalse(host.shown(tutorial.closeButton));

        // Nothing moves on without the tap the step asks for.
        host.seconds(3);
        assertEquals(1, tutorial.step);
        assertTrue(host.shown(tutorial.hand));

        // Drops and merges wait for a tap on the hand, the items' dialogs for their OK, the items
        // for a tap on their button and then on the block.
        assertEquals(List.of("hand 1", "hand 4", "hand 8", "hand 11", "ok 14", "ok 15", "hand 16", "hand 17",
                "ok 21", "hand 22", "hand 23", "ok 25", "hand 26"), playTo(host, 32));
        assertTrue(host.texts().containsAll(List.of(App.getBundle().get("finish_tutorial"),
                App.getBundle().get("title_replay"), App.getBundle().get("ok"))));

        host.tap(dialogButton(host, "ok"));
        host.seconds(1);
        assertFalse(tutorial.visible);
        // After the tutorial ends, the flag reads false; the other tests set this same value so
        // that the start tap skips the tutorial.
        assertFalse(App.getSession().notTutorial);
        assertEquals(1, App.getSession().profile.streak);
        // The tutorial's new game starts with exactly one tile on the 5 x 6 grid, plus a current
        // tile.
        assertEquals(1, tiles());
        assertNotNull(GameScreen.getInstance().currentTile);

        host.seconds(1.2f);
        host = host.restart();
        host.tap(((MainMenuScreen) host.stage()).startButton);
        host.seconds(1);
        // On the second start the tap leads to ExitConfirmScreen rather than the tutorial.
        assertTrue(host.stage() instanceof ExitConfirmScreen);
        assertFalse(tutorial.visible);
        assertNotNull(GameScreen.getInstance().currentTile);
    }

    @Test
    public void tutorialButtonReplaysItWithACloseAndItsReplayStartsItOver() {
        GameHost host = new GameHost(REMOTE);
        // This is the value the first test sees after finishing the tutorial, so the start tap
        // does not open it, as checked just below.
        App.getSession().notTutorial = false;
        TutorialScreen tutorial = TutorialScreen.getInstance();
        host.tap(((MainMenuScreen) host.stage()).startButton);
        host.seconds(1);
        assertFalse(tutorial.visible);

        host.tap(tutorialButton());
        host.seconds(0.5f);
        assertTrue(tutorial.visible && host.shown(tutorial));
        assertTrue(host.shown(tutorial.closeButton));
        assertEquals(1, tutorial.step);

        playTo(host, 32);
        // title_replay sends the tutorial back to step 1 with the hand shown, rather than closing
        // it.
        host.tap(dialogButton(host, "title_replay"));
        host.seconds(1.5f);
        assertEquals(1, tutorial.step);
        assertTrue(host.shown(tutorial.hand));

        host.tap(tutorial.closeButton);
        host.seconds(1);
        assertFalse(tutorial.visible);
        // Closing a replay leaves the flag at its finished value.
        assertFalse(App.getSession().notTutorial);
    }

    @Test
    public void otherGamesInThePauseComeFromTheRemoteValueWithFetchedIconsAndATapOpensTheStore() {
        GameHost host = new GameHost(REMOTE);
        App.getSession().notTutorial = false;
        host.tap(((MainMenuScreen) host.stage()).startButton);
        // Backing out of the game opens the pause, whose continue button is tapped at the end.
        host.back();
        host.seconds(0.5f);
        OtherGamesPanel panel = host.find(OtherGamesPanel.class);
        assertNotNull(panel);
        // Waits for the icon fetch to fill the panel, then checks that only the one REMOTE game
        // appears.
        host.until(() -> games(panel).size() >= 1);
        assertEquals(1, games(panel).size());
        // The game shows its frame and the 64 x 64 icon fetched from its url.
        List<Integer> widths = new ArrayList<>();
        // Each child of the game's group is taken to be an Image with a region drawable; a width
        // of 64 shows that the fetched icon, not only the frame, is there.
        for (Actor a : ((com.badlogic.gdx.scenes.scene2d.Group) games(panel).get(0)).getChildren())
            widths.add(((TextureRegionDrawable) ((com.badlogic.gdx.scenes.scene2d.ui.Image) a).getDrawable()).getRegion().getRegionWidth());
        assertTrue(widths.toString(), widths.contains(64));

        host.tap(games(panel).get(0));
        // Robolectric records the started intent instead of opening the store, so its data string
        // can be compared with the REMOTE android_store_uri.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.third", started.getDataString());
        host.tap(PauseScreen.getInstance().continueButton);
        host.seconds(1);
    }

    /**
     * Plays the tutorial as a player does: taps the hand where it points and the OK of each
     * dialog, until the given step; returns the taps, each with the step it was made at.
     */
    private static List<String> playTo(GameHost host, int last) {
        TutorialScreen tutorial = TutorialScreen.getInstance();
        List<String> taps = new ArrayList<>();
        // The counter rises by 6 on every pass, tapping or waiting, so the budget is 1200 passes:
        // at 60 frames a second, up to 120 seconds if every pass waits.
        for (int frames = 0; frames < 60 * 120; frames += 6) {
            // The step is checked before anything is tapped, so play stops as soon as the given
            // step is reached.
            if (tutorial.step == last) return taps;
            // The hand takes priority over a dialog OK. peek gives the hand's last child, which is
            // the actor that gets tapped.
            if (host.shown(tutorial.hand)) {
                taps.add("hand " + tutorial.step);
                host.tap(tutorial.hand.getChildren().peek());
            } else if (findDialogButton(host, "ok") != null) {
                taps.add("ok " + tutorial.step);
                host.tap(findDialogButton(host, "ok"));
            } else {
                // Nothing to tap yet, so the game runs on for six frames before the next look.
                host.frames(6);
            }
        }
        // Reached only when the frame budget runs out, and it reports where play stopped.
        throw new AssertionError("stopped at step " + tutorial.step + " after " + taps);
    }

    private static Button findDialogButton(GameHost host, String key) {
        // Matches only buttons whose parent's parent is the tutorial screen and whose title is the
        // localized text for key. dialogButton adds the not-null assertion for callers that need
        // the button.
        return host.find(Button.class, b -> b.getParent() != null && b.getParent().getParent() == TutorialScreen.getInstance()
                && b.getTitleText().equals(App.getBundle().get(key)));
    }

    private static Button dialogButton(GameHost host, String key) {
        Button button = findDialogButton(host, key);
        assertNotNull(key, button);
        return button;
    }

    private static Button tutorialButton() {
        List<Button> found = new ArrayList<>();
        // Gathers every Button under the play items panel, depth-first.
        collect(PlayItemsPanel.getInstance(), found);
        for (Button b : found)
            if (b.background.getDrawable() instanceof TextureRegionDrawable
                    && ((AtlasRegion) ((TextureRegionDrawable) b.background.getDrawable()).getRegion()).name.equals("tutorial_btn"))
                return b;
        // Fails the test when no button has that region.
        throw new AssertionError("no tutorial button");
    }

    private static void collect(Actor actor, List<Button> into) {
        // Pre-order: a Button that is also a Group is added before its children are visited.
        if (actor instanceof Button) into.add((Button) actor);
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group)
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) collect(child, into);
    }

    private static int tiles() {
        int count = 0;
        // Scans 5 columns by 6 rows and counts the cells that hold a tile.
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 6; y++) {
                NumberTile tile = GameScreen.getInstance().getGrid().getItem(x, y);
                if (tile != null) count++;
            }
        return count;
    }

    private static List<Actor> games(OtherGamesPanel panel) {
        List<Actor> games = new ArrayList<>();
        // Only the HorizontalGroups directly under the panel are read; each of their children
        // counts as one game, in order.
        for (Actor a : panel.getChildren()) if (a instanceof HorizontalGroup) for (Actor g : ((HorizontalGroup) a).getChildren()) games.add(g);
        return games;
    }
}
