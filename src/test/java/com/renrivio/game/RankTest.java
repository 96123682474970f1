/*
 * Drives the leaderboard end to end in a Robolectric-hosted game. Each test builds a GameHost,
 * taps actors on its stage, and advances frames until server replies have reached the screens. A
 * LocalServer is started before every test and stopped once after the class. Other players' scores
 * are sent straight to the server's list endpoint through otherPlayer before the game fetches the
 * list. The helpers rows, names and closeButton read the RankScreen singleton's table and the
 * first button under a panel.
 */
package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import app.game.App;
import app.game.Button;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.tile.RankRow;
import app.ui.ShapeGroup;
import app.ui.dialog.NameEntryDialog;
import app.ui.dialog.RankScreen;
import app.ui.dialog.RecordScreen;
import app.ui.dialog.ResultScreen;
import app.ui.dialog.ReviveScreen;
import app.ui.screen.ExitConfirmScreen;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import localserver.LocalServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The leaderboard and the player's name, with the local server stand-in: the rank button, the name
 * dialog, the list, the rank handed on to the other screens, and an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @Before
    public void startServer() throws Exception {
        // Runs before each test; the unreachable-server test stops the server partway through its
        // own run.
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Static and annotated @AfterClass, so it runs once after the whole class rather than
        // after each test.
        LocalServer.stop();
    }

    @Test
    public void withoutANameTheRankButtonAsksForOneAndConfirmingStoresItAndFetchesTheList() {
        GameHost host = new GameHost();
        MainMenuScreen menu = (MainMenuScreen) host.stage();
        host.tap(menu.rankButton);
        // Thirty frames let the name dialog open before its field is checked.
        host.frames(30);
        NameEntryDialog dialog = NameEntryDialog.getInstance();
        assertTrue(host.shown(dialog.nameField));
        ShapeGroup backdrop = host.find(ShapeGroup.class, s -> s.isDescendantOf(dialog));
        // The backdrop shape must match the size of the field's container exactly, in both width
        // and height.
        assertEquals(dialog.nameField.getParent().getWidth(), backdrop.shapeActor.getWidth(), 0);
        assertEquals(dialog.nameField.getParent().getHeight(), backdrop.shapeActor.getHeight(), 0);

        // The empty name is not taken: the dialog stays.
        host.tap(dialog.confirmButton);
        // The empty string is refused, so the dialog stays open and the stored name stays empty.
        host.frames(40);
        assertTrue(host.shown(dialog.nameField));
        assertEquals("", App.getSession().profile.playerName);

        // The phone's text input dialog (opened with the name dialog) takes the typed name; the
        // field keeps only letters and digits.
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Ann 7_");
        // Pressing the positive button hands over the typed "Ann 7_"; the space and the underscore
        // are dropped, which leaves "Ann7".
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(2);
        assertEquals("Ann7", dialog.nameField.getText());

        host.tap(dialog.confirmButton);
        // The name is stored by the tap itself, before any further frame runs.
        assertEquals("Ann7", App.getSession().profile.playerName);
        // Waits until the fetched list has filled the table.
        host.until(() -> !rows().isEmpty());
        host.frames(40);
        assertFalse(host.shown(dialog.nameField));
        assertTrue(names(host).contains("Ann7"));
        assertEquals("Ann7", RankScreen.getInstance().myRankRow.nameLabel.getText().toString());

        // The name is kept: after a restart the rank button goes straight to the list.
        host.tap(closeButton(host, RankScreen.getInstance()));
        host.frames(40);
        // restart returns a new host, and the variable is replaced so that later taps go to the
        // restarted game.
        host = host.restart();
        host.tap(((MainMenuScreen) host.stage()).rankButton);
        // The loading icon leaving the stage marks the end of the fetch.
        host.until(() -> RankScreen.getInstance().loadingIcon.getStage() == null);
        host.frames(40);
        assertFalse(host.shown(dialog.nameField));
        assertTrue(names(host).contains("Ann7"));
        host.tap(closeButton(host, RankScreen.getInstance()));
        host.frames(40);
    }

    @Test
    public void closingTheNameDialogClosesTheLeaderboardToo() {
        GameHost host = new GameHost();
        MainMenuScreen menu = (MainMenuScreen) host.stage();
        host.tap(menu.rankButton);
        host.frames(30);
        host.tap(closeButton(host, NameEntryDialog.getInstance()));
        host.frames(40);
        // Closing the name dialog hides both singletons and detaches the leaderboard from the
        // stage.
        assertFalse(NameEntryDialog.getInstance().visible);
        assertFalse(RankScreen.getInstance().visible);
        assertNull(RankScreen.getInstance().getStage());
        // Clearing notTutorial, as for a returning player, lets start lead into the game. The
        // ExitConfirmScreen stage then shows that the menu still takes taps after both panels
        // closed.
        App.getSession().notTutorial = false;
        host.tap(menu.startButton);
        host.seconds(1);
        assertTrue(host.stage() instanceof ExitConfirmScreen);
    }

    @Test
    public void withANameTheListComesAfterTheLoadingSignSortedByScoreWithTheOwnRowAndOnlyOnce() throws Exception {
        // The leaderboard answers 1.5 s late.
        AtomicInteger answers = new AtomicInteger();
        // A second server, on the next port, delays each list request by 1.5 s and then relays it.
        // The answers counter counts finished replies.
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", LocalServer.PORT + 1), 0);
        slow.createContext("/ldb/list", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // HttpHandler.handle may throw only IOException, so the interruption is wrapped to
                // leave the handler.
                throw new IOException(e);
            }
            byte[] body;
            // Forwards the same path and query to LocalServer, so the delayed reply holds the same
            // list.
            try (InputStream in = new URL("http://localhost:" + LocalServer.PORT + exchange.getRequestURI()).openStream()) {
                body = in.readAllBytes();
            }
            // With a body of 0 bytes, HttpServer would switch to chunked mode; closing the stream
            // still ends the reply.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Counted only after the body is written and closed, so the counter never runs ahead
            // of a reply the game can read.
            answers.incrementAndGet();
        });
        // A cached pool lets several delayed requests sleep at once. The default executor would
        // run them one after another on the server's single thread.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        // The url_ldb remote value points the game's leaderboard at the delayed server.
        GameHost host = new GameHost(Map.of("url_ldb", "http://localhost:" + (LocalServer.PORT + 1) + "/ldb/"));
        otherPlayer(901, "Cat", 900_000);
        otherPlayer(902, "Dan", 700_000);
        otherPlayer(903, "Fay", 600_000);
        // Bob's 800,000 falls between Cat's 900,000 and Dan's 700,000, so Bob should come second.
        App.getSession().profile.playerName = "Bob";
        App.getSession().profile.score = 800_000;
        MainMenuScreen menu = (MainMenuScreen) host.stage();

        // Only the tap's frames run, so the loading icon can be seen long before the 1.5 s reply.
        pressAndRelease(host, menu.rankButton);
        RankScreen rank = RankScreen.getInstance();
        assertTrue(host.shown(rank.loadingIcon));
        host.until(() -> rank.loadingIcon.getStage() == null);
        host.frames(40);
        List<String> names = names(host);
        // Only the first four rows are compared.
        assertEquals(List.of("Cat", "Bob", "Dan", "Fay"), names.subList(0, 4));
        RankRow second = (RankRow) rows().get(1), fourth = (RankRow) rows().get(3);
        // The second place shows a badge instead of a number, while the fourth shows the label
        // "4"; scores use a dot as the thousands separator.
        assertTrue(host.shown(second.rankBadge));
        assertFalse(host.shown(second.rankLabel));
        assertEquals("800.000", second.scoreLabel.getText().toString());
        assertFalse(host.shown(fourth.rankBadge));
        assertEquals("4", fourth.rankLabel.getText().toString());
        assertEquals("600.000", fourth.scoreLabel.getText().toString());
        assertTrue(host.shown(rank.myRankRow));
        assertEquals("Bob", rank.myRankRow.nameLabel.getText().toString());
        // The profile's level takes the rank from the list: Bob, second, gives 2.
        assertEquals(2, App.getSession().profile.level);
        // The own row given a long name and then a short one: the short one is drawn full size again.
        rank.myRankRow.setRank(2, "Bob".repeat(30), 800_000);
        rank.myRankRow.setRank(2, "Bob", 800_000);
        assertEquals(1, rank.myRankRow.nameLabel.getFontScaleX(), 0);

        // A second opening shows one list, not two.
        host.tap(closeButton(host, rank));
        host.frames(40);
        host.tap(menu.rankButton);
        host.until(() -> rank.loadingIcon.getStage() == null);
        host.frames(40);
        // After the reopening, exactly one ScrollPane is shown under the leaderboard.
        assertEquals(1, host.findAll(ScrollPane.class, p -> p.isDescendantOf(rank) && host.shown(p)).size());
        assertEquals(names, names(host));

        // Closed while it loads and opened again at once: the replies of both fetches come after.
        host.tap(closeButton(host, rank));
        host.frames(40);
        host.tap(menu.rankButton);
        host.frames(10);
        host.tap(closeButton(host, rank));
        host.frames(40);
        host.tap(menu.rankButton);
        // Four fetches in all: two earlier openings, the one closed after 10 frames, and this one.
        // Waiting for 4 lets both late replies arrive before the list is compared.
        host.until(() -> answers.get() == 4);
        host.frames(40);
        // stop(0) shuts the delayed server down without waiting for open exchanges.
        slow.stop(0);
        // Matching the earlier names shows that the closed fetch's late reply added no second set
        // of rows.
        assertEquals(names, names(host));
        // Level 2 gives index 1 of the list, which holds "Bob".
        assertEquals("Bob", names.get(App.getSession().profile.level - 1));
    }

    @Test
    public void theRankOfTheLatestListShowsOnTheMenuInTheHeaderOnTheRecordsAndOnTheResult() throws Exception {
        GameHost host = new GameHost();
        App.getSession().profile.playerName = "Ivy";
        // Ten million is above every score the other tests send, which gives rank "#1".
        App.getSession().profile.score = 10_000_000;
        MainMenuScreen menu = (MainMenuScreen) host.stage();
        RankScreen rank = RankScreen.getInstance();
        host.tap(menu.rankButton);
        host.until(() -> rank.loadingIcon.getStage() == null);
        host.frames(40);
        host.tap(closeButton(host, rank));
        host.frames(40);
        assertEquals("#1", menu.rankButton.bottomLabel.getText().toString());

        // Another player passes Ivy; the next list hands on her new rank.
        otherPlayer(911, "Jon", 20_000_000);
        host.tap(menu.rankButton);
        host.until(() -> rank.loadingIcon.getStage() == null);
        host.frames(40);
        host.tap(closeButton(host, rank));
        host.frames(40);
        assertEquals("#2", menu.rankButton.bottomLabel.getText().toString());

        App.getSession().notTutorial = false;
        int[][] grid = App.getSession().profile.gameState.grid;
        // Column 0 holds, bottom up, 2, 4, 2, 4, 2 (2 << 0 and 2 << 1). The top 2 cannot merge
        // with the next tile, 1024.
        for (int y = 0; y < 5; y++) grid[0][y] = 2 << (y % 2);
        App.getSession().profile.gameState.hasSavedGame = true;
        App.getSession().profile.gameState.nextValue = 1024;
        App.getSession().profile.gameState.score = 40;
        // hasSavedGame makes start resume this board and its score of 40.
        host.tap(menu.startButton);
        host.seconds(1);
        assertTrue(host.stage() instanceof ExitConfirmScreen);
        HeaderPanel header = HeaderPanel.getInstance();
        assertTrue(host.shown(header.rankItem.bottomLabel));
        assertEquals("#2", header.rankItem.bottomLabel.getText().toString());

        host.tap(header.recordButton);
        host.seconds(1);
        RecordScreen records = RecordScreen.getInstance();
        // Both the record card and the result panel keep their value in a child actor named
        // "lbValue".
        Label recordRank = records.rankCard.findActor("lbValue");
        assertTrue(host.shown(recordRank));
        assertEquals("#2", recordRank.getText().toString());
        host.tap(closeButton(host, records));
        host.seconds(1);

        // The tile drops on the full column: the revive offer, closed, ends the game. The result
        // shows the rank on its rank card and the game's score on its score card.
        GameScreen board = host.find(GameScreen.class);
        // x = 60 falls in the first lane: RewardsTest's dropIn aims lanes at lane * 120 + 62.
        Vector2 column = board.localToStageCoordinates(new Vector2(60, 300));
        host.tapAt(column.x, column.y);
        host.seconds(2);
        host.tap(closeButton(host, ReviveScreen.getInstance()));
        host.seconds(3);
        ResultScreen result = ResultScreen.getInstance();
        Label resultRank = result.rankPanel.findActor("lbValue");
        Label resultScore = result.scorePanel.findActor("lbValue");
        assertTrue(host.shown(resultRank));
        assertEquals("#2", resultRank.getText().toString());
        // The result's score is the saved game's 40, while its rank card repeats "#2".
        assertEquals("40", resultScore.getText().toString());
    }

    @Test
    public void withTheServerUnreachableTheLoadingEndsOnTheGamesThreadWithNoListAndTheGameGoesOn() {
        GameHost host = new GameHost();
        // Stopped after the host is built, so the game starts normally and only the later fetch
        // fails to connect.
        LocalServer.stop();
        App.getSession().profile.playerName = "Eve";
        MainMenuScreen menu = (MainMenuScreen) host.stage();
        List<String> loadingEnded = new ArrayList<>();
        PrintStream log = ShadowLog.stream;
        // Replaces Robolectric's log output and records which thread logs each line containing
        // "finishLoad". All other output goes into the byte buffer.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("finishLoad")) loadingEnded.add(Thread.currentThread().getName());
            }
        };
        // The host runs the game's frames on the test's own thread, so this name stands for the
        // game's thread.
        String gameThread = Thread.currentThread().getName();
        try {
            host.tap(menu.rankButton);
            RankScreen rank = RankScreen.getInstance();
            host.until(() -> rank.loadingIcon.getStage() == null);
        } finally {
            // Restored in finally, so later tests log normally even if the wait fails.
            ShadowLog.stream = log;
        }
        // Exactly one "finishLoad" line is expected, and it must come from the game's thread, not
        // from a network thread.
        assertEquals(List.of(gameThread), loadingEnded);
        host.frames(40);
        assertTrue(rows().isEmpty());

        host.tap(closeButton(host, RankScreen.getInstance()));
        host.frames(40);
        App.getSession().notTutorial = false;
        host.tap(menu.startButton);
        host.seconds(1);
        assertTrue(host.stage() instanceof ExitConfirmScreen);
        // The game still opens its board with the server down.
        assertNotNull(host.find(GameScreen.class));
    }

    /** The rows of the leaderboard's list (not the player's own row below it). */
    private static List<Actor> rows() {
        Table table = RankScreen.getInstance().rankTable;
        List<Actor> rows = new ArrayList<>();
        // A null table gives an empty list instead of failing.
        if (table != null) for (Actor row : table.getChildren()) rows.add(row);
        return rows;
    }

    /** The names in the shown list, top down. */
    private static List<String> names(GameHost host) {
        List<String> names = new ArrayList<>();
        for (Actor row : rows()) {
            // Each row must be shown, so a hidden row fails the test instead of adding its name.
            assertTrue(host.shown(row));
            names.add(((RankRow) row).nameLabel.getText().toString());
        }
        return names;
    }

    /** The panel's close button: the first button it shows. */
    private static Button closeButton(GameHost host, Actor panel) {
        // find returns the first matching Button under the panel; the assertion turns a missing
        // button into a clear failure.
        Button close = host.find(Button.class, b -> b.isDescendantOf(panel));
        assertNotNull(close);
        return close;
    }

    /**
     * Taps the actor and runs only the frame that takes the tap, so that what the tap shows at once
     * can be read before any later frame hands on a reply.
     */
    private static void pressAndRelease(GameHost host, Actor actor) {
        // The actor's centre goes from local to stage to screen coordinates, because MotionEvents
        // take screen pixels.
        Vector2 point = host.stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        View view = ((AndroidGraphics) host.activity.getGraphics()).getView();
        // Both events share this down time, which marks them as one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // Two frames pass between press and release. The single frame after the release handles
        // the tap, and no more run.
        host.frames(2);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
        host.frames(1);
    }

    /** Another phone sends its player's score to the leaderboard. */
    private static void otherPlayer(long key, String name, int score) throws Exception {
        // A GET on the list endpoint with key, name (as extra) and score records that player's
        // score. The names are not URL-encoded, so only plain letters are used.
        URL url = new URL("http://localhost:" + LocalServer.PORT + "/ldb/list?key=" + key + "&extra=" + name + "&score=" + score);
        try (InputStream in = url.openStream()) {
            in.readAllBytes();
        }
    }
}
