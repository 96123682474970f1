/*
 * Checks board rules through the real, started game under Robolectric. Each test makes a GameHost,
 * may write a save through PlayTest.savedGame, starts the game, then taps lanes, advances game
 * time in frames and reads the board back as text with five bracketed lanes. The shared play
 * helper acts on whichever host it holds, so start has to be called again with every new host,
 * including those returned by restart. One test drives Column directly, and one samples spawned
 * values over long play.
 */
package com.renrivio.game;

import static com.renrivio.game.PlayTest.board;
import static com.renrivio.game.PlayTest.falling;
import static com.renrivio.game.PlayTest.laneOf;
import static com.renrivio.game.PlayTest.regionOf;
import static com.renrivio.game.PlayTest.savedGame;
import static com.renrivio.game.PlayTest.shownNextBlock;
import static com.renrivio.game.PlayTest.shownScore;
import static com.renrivio.game.PlayTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.board.HeaderPanel;
import app.tile.NumberTile;
import app.ui.dialog.ResultScreen;
import app.ui.dialog.ReviveScreen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.android.gms.ads.rewarded.RewardedAd;
import game.manager.board.Column;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the board jobs rest on, run through the started game. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    final PlayTest play = new PlayTest();

    /**
     * The host is stored before starting, because PlayTest helpers such as tapLane and shownBoard
     * act through play.host.
     */
    GameHost start(GameHost host) {
        play.host = host;
        return startGame(host);
    }

    /** Taps the board at this x of its own, halfway up. */
    void tapBoardAt(float x) {
        // Halfway up the board, so the tap falls inside the board whatever the stacks hold; only x
        // picks the lane.
        Vector2 at = board().localToStageCoordinates(new Vector2(x, board().getHeight() / 2));
        play.host.tapAt(at.x, at.y);
    }

    @Test
    public void aSettledPairMergesIntoTheTileTouchingMostMatches() {
        GameHost host = new GameHost();
        // the 2 takes the 2 beside it; the 8 above that drops next to an 8 and onto an 8; the lower
        // 8, found first, has one match, the dropped 8 two, so the dropped 8 takes both
        savedGame(0, 2, 0, new int[] {16}, new int[] {8, 2, 8}, new int[] {64, 8});
        start(host);
        play.tapLane(0);
        host.seconds(3);
        assertEquals("[16, 4] [32] [64] [] []", play.shownBoard());
        assertEquals("52", shownScore());
    }

    @Test
    public void aFirstValueFrom1024IsCelebratedAndPlayGoesOn() {
        GameHost host = new GameHost();
        savedGame(0, 512, 0, new int[] {512});
        start(host);
        play.tapLane(0);
        host.seconds(0.5f);
        // Half a second in, the image must be shown outside the board; three seconds later it is
        // shown nowhere, board included.
        assertNotNull(host.find(Image.class, i -> regionOf(i).equals("1024_p1") && !board().isAscendantOf(i)));
        host.seconds(3);
        assertNull(host.find(Image.class, i -> regionOf(i).equals("1024_p1")));
        assertEquals("[1024] [] [] [] []", play.shownBoard());
        NumberTile next = falling();
        // A drop into lane 2 after the celebration shows that play resumes normally.
        play.tapLane(2);
        host.seconds(1);
        assertEquals("[1024] [] [" + next.value + "] [] []", play.shownBoard());
    }

    @Test
    public void aTouchPicksTheNearestLane() {
        GameHost host = new GameHost();
        savedGame(2, 2, 0);
        start(host);
        // With a 600-wide board the pitch is 120, so the taps land at 117 (lane 0), 243 (lane 2)
        // and 483 (lane 4).
        float pitch = board().getWidth() / 5;
        List<Integer> values = new ArrayList<>();
        // just inside lane 0's right edge, lane 2's left edge and lane 4's left edge
        for (float x : new float[] {pitch - 3, pitch * 2 + 3, pitch * 4 + 3}) {
            // The value is read before the tap, because a new tile replaces the falling one once
            // it lands.
            values.add(falling().value);
            tapBoardAt(x);
            host.seconds(1);
        }
        assertEquals("[" + values.get(0) + "] [] [" + values.get(1) + "] [] [" + values.get(2) + "]", play.shownBoard());
    }

    @Test
    public void aStackBetweenBlocksTapsAndDragsOnlyOnceTheTileIsBelowItsTop() {
        GameHost host = new GameHost();
        savedGame(2, 2, 0, new int[] {}, new int[] {4, 8, 16, 32, 64});
        start(host);
        // above the stack the way is clear
        play.tapLane(0);
        host.seconds(1);
        assertEquals("[2] [4, 8, 16, 32, 64] [] [] []", play.shownBoard());
        NumberTile tile = falling();
        assertEquals(0, laneOf(tile));
        // Frames run until the tile's y is under 560; taps on lanes 1 and 3 must then leave the
        // same tile in lane 0, still active.
        play.framesUntil(() -> tile.getY() < 560);
        for (int lane : new int[] {1, 3}) {
            play.tapLane(lane);
            assertSame(tile, falling());
            assertEquals(0, laneOf(tile));
            assertTrue(tile.isActive());
        }
        // a drag across stops at the stack
        Vector2 from = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
        // The drag moves three lane widths to the right in 12 one-frame steps, starting from the
        // tile's centre.
        host.drag(from.x, from.y, from.x + board().getWidth() / 5 * 3, from.y, 12);
        assertEquals(0, laneOf(tile));
    }

    @Test
    public void theSaveFollowsEachLandingAndMergeWithoutTheFallingTile() {
        GameHost host = new GameHost();
        savedGame(1, 4, 6, new int[] {2, 4}, new int[] {16}, new int[] {2, 4});
        start(host);
        play.tapLane(1);
        host.seconds(3);
        String tiles = play.shownBoard();
        assertEquals("[2] [32] [2] [] []", tiles);
        int value = falling().value;
        // One more second passes so that the save written after the landing is on disk before the
        // restart.
        host.seconds(1);
        start(host.restart());
        assertEquals(tiles, play.shownBoard());
        assertEquals("62", shownScore());
        // The falling tile comes back with the same value and in lane 1, not wherever it had
        // fallen to.
        assertEquals(value, falling().value);
        assertEquals(1, laneOf(falling()));
    }

    @Test
    public void tilesTakenOffTheBoardSideBySideAllLeaveTheirColumn() {
        new GameHost();
        Column<NumberTile> column = new Column<>(0, 6);
        NumberTile a = NumberTile.create(2), b = NumberTile.create(4), c = NumberTile.create(8);
        for (NumberTile tile : new NumberTile[] {a, b, c}) column.addItem(tile);
        // Two tiles leave through Actor.remove and one through removeItem; the column must forget
        // all three, so its text is empty.
        a.remove();
        b.remove();
        column.removeItem(c);
        assertEquals("", column.toString());
    }

    @Test
    public void withNoRevivalLeftAFullBoardEndsTheGameAtOnce() {
        // one revival price: the first revival is the last
        GameHost host = new GameHost(Map.of("initBuyRevive", "100"));
        savedGame(0, 64, 0, new int[] {2, 4, 8, 16, 32});
        start(host);
        play.tapLane(0);
        host.seconds(1);
        assertTrue(host.shown(ReviveScreen.getInstance()));
        // the free revival: a video, or after a few offers an interstitial that starts by itself
        host.tap(ReviveScreen.getInstance().adsButton);
        host.seconds(7);
        assertFalse(host.shown(ReviveScreen.getInstance()));
        assertEquals("[2, 4, 8] [] [] [] []", play.shownBoard());
        // fill lane 0 again, sending tiles that would merge there to the far lanes
        int away = 2;
        // At most 20 drops, so a lane that never fills ends the loop and the assertion after it
        // fails.
        for (int i = 0; i < 20 && !gameOver(host); i++) {
            String lane0 = play.shownBoard().split(" ")[0];
            // Merging means the falling value equals lane 0's top value: with lane 0 at "[2, 4,
            // 8]" and an 8 falling, the text ends with " 8]".
            boolean merges = lane0.endsWith(" " + falling().value + "]") || lane0.equals("[" + falling().value + "]");
            // Tiles that would merge go to lanes 4, 2, 3, 4 and so on: away 2 gives 2%3+2=4, away
            // 3 gives 2, away 4 gives 3.
            play.tapLane(merges ? away++ % 3 + 2 : 0);
            host.seconds(1);
            assertFalse(host.shown(ReviveScreen.getInstance()));
        }
        assertTrue(gameOver(host));
        host.seconds(3);
        assertTrue(host.shown(ResultScreen.getInstance()));
    }

    @Test
    public void spawnedValuesArePowersOfTwoFrom2To64WhateverThePlayTime() {
        GameHost host = new GameHost();
        start(host);
        List<Integer> values = new ArrayList<>();
        // A one-element array, so the lambda can update the last tile it has seen.
        NumberTile[] last = {null};
        Runnable spawned = () -> {
            // A falling tile that differs from the last one seen counts as a single spawn, however
            // many frames it stays.
            if (falling() != last[0]) values.add((last[0] = falling()).value);
        };
        // three minutes of play with no tap: tiles fall and land by themselves
        for (int i = 0; i < 180 * 60; i++) {
            host.frames(1);
            spawned.run();
        }
        // Elapsed time above 120 s means the spawns sampled afterwards come from late play.
        assertTrue(board().getElapsedTime() > 120);
        while (values.size() < 40) {
            play.tapLane(laneFor(falling().value));
            // 90 frames, 1.5 s, for each drop.
            for (int i = 0; i < 90; i++) {
                host.frames(1);
                spawned.run();
            }
            // a full board: no revival, and a new game from the result
            if (host.shown(ReviveScreen.getInstance())) {
                host.tap(play.button("close_btn"));
                host.seconds(1);
            }
            if (gameOver(host)) {
                host.seconds(3);
                host.tap(ResultScreen.getInstance().restartButton);
                host.seconds(1);
                // The restart's first tile is recorded before the next drop replaces it.
                spawned.run();
            }
        }
        assertTrue(values.toString(), Set.of(2, 4, 8, 16, 32, 64).containsAll(values));
        // At least four distinct values among the 40, so the spawns are not stuck on one value.
        assertTrue(values.toString(), new TreeSet<>(values).size() >= 4);
    }

    @Test
    public void aVideoClosedBeforeItsEndLeavesTheNextBlockHidden() {
        GameHost host = new GameHost();
        start(host);
        RewardedAd.watchedToEnd = false;
        host.tap(HeaderPanel.getInstance().nextBlockItem.adsButton);
        host.seconds(3);
        assertEquals(0, shownNextBlock());
        assertTrue(host.shown(HeaderPanel.getInstance().nextBlockItem.adsButton));
        // play goes on
        NumberTile tile = falling();
        play.tapLane(4);
        host.seconds(1);
        assertEquals("[] [] [] [] [" + tile.value + "]", play.shownBoard());
    }

    @Test
    public void aGameLeftAtTheRevivalOfferComesBackInPlay() {
        GameHost host = new GameHost();
        savedGame(0, 64, 0, new int[] {2, 4, 8, 16, 32});
        start(host);
        play.tapLane(0);
        host.seconds(1);
        assertTrue(host.shown(ReviveScreen.getInstance()));
        // The restart happens while the revival offer is open; the full lane comes back and play
        // resumes from it.
        start(host = host.restart());
        assertEquals("[2, 4, 8, 16, 32] [] [] [] []", play.shownBoard());
        NumberTile tile = falling();
        float y = tile.getY();
        host.seconds(1);
        // A lower y a second later shows the tile is falling, not frozen behind the offer.
        assertTrue(tile.getY() < y);
        play.tapLane(0);
        host.seconds(1);
        assertTrue(host.shown(ReviveScreen.getInstance()));
    }

    static boolean gameOver(GameHost host) {
        return host.find(Image.class, image -> regionOf(image).equals("game_over")) != null;
    }

    /** A player's lane: one where the value merges on top, else the lowest. */
    int laneFor(int value) {
        // "[2] [] [4, 8]" becomes "[2]|[]|[4, 8]" and splits into three lanes; splitting on spaces
        // would break "4, 8" apart.
        String[] lanes = play.shownBoard().replace("] [", "]|[").split("\\|");
        int best = 0;
        for (int lane = 0; lane < 5; lane++) {
            // The leftmost lane whose top value matches is returned at once.
            if (lanes[lane].endsWith(" " + value + "]") || lanes[lane].equals("[" + value + "]")) return lane;
            // Comma count orders lanes by tile count, but "[]" and "[2]" both count as 1, so the
            // second test prefers an empty lane: with "[2]" then "[]", best moves to lane 1.
            if (lanes[lane].split(",").length < lanes[best].split(",").length || lanes[best].equals("[]") == false && lanes[lane].equals("[]")) best = lane;
        }
        // No lane matches, so the result is the lowest lane, and among equal lanes the leftmost,
        // because the comparison is strict.
        return best;
    }
}
