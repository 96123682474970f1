/*
 * Plays the board end to end through GameHost. Each test seeds the save with savedGame where
 * needed, starts from the main menu with startGame, then taps lanes, drags or presses buttons and
 * advances game time. Results are read from what is on screen rather than from the model:
 * shownBoard rebuilds the settled columns from tile positions, shownScore and shownNextBlock read
 * the header, and regionOf names images by their atlas region. Each test sets the host field
 * before the helpers that use it run, and board and falling read the GameScreen singleton, so they
 * only give a result once a game is on screen.
 */
package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.App;
import app.game.Button;
import app.game.GameState;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.tile.NumberTile;
import app.ui.dialog.RecordScreen;
import app.ui.dialog.ResultScreen;
import app.ui.dialog.ReviveScreen;
import app.ui.screen.ExitConfirmScreen;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board jobs, each run from the main menu's start button by taps on the game view. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Set at the start of each test; framesUntil, button, tapLane and shownBoard all use it.
     */
    GameHost host;

    /** A returning player (the tutorial done) taps start. */
    static GameHost startGame(GameHost host) {
        App.getSession().notTutorial = false;
        host.tap(((MainMenuScreen) host.stage()).startButton);
        host.frames(20);
        return host;
    }

    /** A game left mid-way in the save: columns of values bottom up, the lane and the falling value. */
    static void savedGame(int lane, int falling, int score, int[]... columns) {
        // Writes straight into the session's profile, so the next startGame resumes this board
        // instead of starting a new one.
        GameState state = App.getSession().profile.gameState;
        // The grid is 5 lanes by 6 rows, so more than 5 columns, or a column longer than 6,
        // throws.
        state.grid = new int[5][6];
        // Each column is copied from row 0 up and the rest is left 0: new int[] {2, 4} for lane 0
        // puts 2 on the floor and 4 on top of it.
        for (int c = 0; c < columns.length; c++) System.arraycopy(columns[c], 0, state.grid[c], 0, columns[c].length);
        state.lane = lane;
        state.nextValue = falling;
        state.score = score;
        state.hasSavedGame = true;
        // The best score is only ever raised, so a seeded score can't lower a higher best already
        // in the profile.
        App.getSession().profile.score = Math.max(App.getSession().profile.score, score);
    }

    /** Runs frames until the condition holds, failing after a minute of game time. */
    void framesUntil(BooleanSupplier condition) {
        // The condition is checked before each frame, so one that already holds costs no frame;
        // 3600 frames are the minute at 60 frames a second.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("not reached in a minute", i < 3600);
            host.frames(1);
        }
    }

    /** The shown button with this background region. */
    Button button(String region) {
        // Matches by regionOf, so only buttons whose background is an atlas region can be found;
        // the assert names the region when none matches.
        Button button = host.find(Button.class, b -> regionOf(b.background).equals(region));
        assertNotNull(region, button);
        return button;
    }

    static GameScreen board() {
        return GameScreen.getInstance();
    }

    static NumberTile falling() {
        return board().currentTile;
    }

    /** The stage point in the middle of a lane, halfway up the board. */
    static Vector2 lane(int lane) {
        // The board is split into five equal lanes. On a 500-wide board lane 2 is 100 wide and
        // starts at 200, so its centre is at x 250 in board coordinates.
        float width = board().getWidth() / 5;
        return board().localToStageCoordinates(new Vector2(width * lane + width / 2, board().getHeight() / 2));
    }

    void tapLane(int lane) {
        Vector2 at = lane(lane);
        host.tapAt(at.x, at.y);
    }

    /** The lane a tile is shown in, by its position on the board. */
    static int laneOf(NumberTile tile) {
        // Divides the tile's x by the lane width and rounds: on a 500-wide board, x 290 gives
        // round(2.9) = 3.
        return Math.round(tile.getX() / (board().getWidth() / 5));
    }

    /** The settled tiles as shown, lane by lane from the bottom up: "[2, 4] [] [8] [] []". */
    String shownBoard() {
        List<List<NumberTile>> lanes = new ArrayList<>();
        for (int i = 0; i < 5; i++) lanes.add(new ArrayList<>());
        for (NumberTile tile : host.findAll(NumberTile.class))
            if (tile.getParent() == board() && tile != falling() && host.shown(tile)) lanes.get(laneOf(tile)).add(tile);
        StringBuilder text = new StringBuilder();
        for (List<NumberTile> tiles : lanes) {
            // Sorting by y puts each lane bottom first, matching the save's bottom-up columns.
            tiles.sort((a, b) -> Float.compare(a.getY(), b.getY()));
            List<Integer> values = new ArrayList<>();
            for (NumberTile tile : tiles) {
                // each tile rests in its row: the floor, or on the tile below
                assertEquals("row of " + tile.value, 4 + values.size() * (tile.getHeight() + 4), tile.getY(), 0.5f);
                values.add(tile.value);
            }
            text.append(values).append(' ');
        }
        // trim drops the space after the last lane.
        return text.toString().trim();
    }

    /** The value the header's next-block preview shows, or 0 while it shows the unknown block. */
    static int shownNextBlock() {
        String name = regionOf(HeaderPanel.getInstance().nextBlockItem.blockImage);
        // A region name is the value, with or without a "_p1" suffix: "64_p1" and "64" both give
        // 64, and any other name makes parseInt throw.
        return name.equals("unknown_block") ? 0 : Integer.parseInt(name.replace("_p1", ""));
    }

    /** The atlas region an image shows, or "" for another drawable. */
    static String regionOf(Image image) {
        if (!(image.getDrawable() instanceof TextureRegionDrawable)) return "";
        Object region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
        return region instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) region).name : "";
    }

    static String shownScore() {
        return HeaderPanel.getInstance().scoreItem.bottomLabel.getText().toString();
    }

    @Test
    public void newGameDropsAFirstTileInTheMiddleLane() {
        host = startGame(new GameHost());
        // startGame leaves the stage as an ExitConfirmScreen while the game runs.
        assertTrue(host.stage() instanceof ExitConfirmScreen);
        List<NumberTile> tiles = host.findAll(NumberTile.class, host::shown);
        assertEquals(1, tiles.size());
        assertEquals(2, laneOf(tiles.get(0)));
        assertEquals("0", shownScore());
        // The tile is still falling: its y drops over two seconds and shownBoard does not count it
        // as settled.
        float y = tiles.get(0).getY();
        host.seconds(2);
        assertTrue(tiles.get(0).getY() < y);
        assertEquals("[] [] [] [] []", shownBoard());
    }

    @Test
    public void aTapMovesTheFallingTileToAClearLaneAndDropsItABlockedPathKeepsIt() {
        host = new GameHost();
        // Lane 1 holds a stack of five, one short of the six rows, and the falling 2 starts in
        // lane 2.
        savedGame(2, 2, 0, new int[] {}, new int[] {4, 8, 16, 32, 64});
        startGame(host);
        // the tile sinks below the top of the stack in lane 1, which then stands between it and lane 0
        framesUntil(() -> falling().getY() < 560);
        NumberTile tile = falling();
        // The tap toward lane 0 is refused: the tile, its shown lane and the saved lane all stay
        // at 2, and it keeps falling.
        tapLane(0);
        assertSame(tile, falling());
        assertEquals(2, laneOf(tile));
        assertEquals(2, App.getSession().profile.gameState.lane);
        assertTrue(tile.isActive());
        // Lane 4 has a clear path, so the tile moves there and drops, and the next tile starts in
        // that lane.
        tapLane(4);
        host.seconds(1);
        assertEquals("[] [4, 8, 16, 32, 64] [] [] [2]", shownBoard());
        assertNotSame(tile, falling());
        assertEquals(4, laneOf(falling()));
    }

    @Test
    public void draggingTheFallingTileMovesItLaneByLane() {
        host = startGame(new GameHost());
        NumberTile tile = falling();
        Vector2 from = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
        // A drag of one lane width to the right, in eight steps, moves the tile from lane 2 to
        // lane 3, and a second later it has settled there.
        host.drag(from.x, from.y, from.x + board().getWidth() / 5, from.y, 8);
        assertEquals(3, laneOf(tile));
        host.seconds(1);
        assertEquals("[] [] [] [" + tile.value + "] []", shownBoard());
        assertEquals(3, laneOf(falling()));
    }

    @Test
    public void aFallingTileLandsOnTheTileBelowInItsRow() {
        host = new GameHost();
        savedGame(3, 2, 0, new int[] {}, new int[] {}, new int[] {}, new int[] {16});
        startGame(host);
        NumberTile tile = falling();
        float lowest = tile.getY();
        // Tracking the lowest y on each frame catches a tile that dips into the one below before
        // settling back.
        while (!tile.isLanded()) {
            host.frames(1);
            lowest = Math.min(lowest, tile.getY());
        }
        host.seconds(1);
        // The top of the 16 in row 0 is at 4 + height, so the tile never overlapped it on the way
        // down, even though it comes to rest at 8 + height.
        assertTrue("sank to " + lowest, lowest >= 4 + tile.getHeight());
        assertEquals("[] [] [] [16, 2] []", shownBoard());
    }

    @Test
    public void equalNeighboursMergeIntoTheLandedTileAndTheScoreRises() {
        host = new GameHost();
        // Lanes 0 and 2 each have a 4 on top, on either side of lane 1's 16, and the falling 4
        // goes into lane 1.
        savedGame(1, 4, 10, new int[] {2, 4}, new int[] {16}, new int[] {2, 4});
        startGame(host);
        tapLane(1);
        host.seconds(3);
        // 4 takes both 4s (8, then 16), then the 16 below (32): 8 + 16 + 32 on top of 10
        assertEquals("[2] [32] [2] [] []", shownBoard());
        assertEquals("66", shownScore());
        assertEquals(66, App.getSession().profile.score);
        // The record screen shows the same 66 as the header and the profile.
        host.tap(HeaderPanel.getInstance().recordButton);
        host.seconds(1);
        assertEquals("66", ((Label) RecordScreen.getInstance().scoreCard.findActor("lbValue")).getText().toString());
    }

    @Test
    public void theNextBlockIsShownAfterAVideoAndTheNextTileTakesIt() {
        host = startGame(new GameHost());
        // Before the video, the preview shows the unknown block.
        assertEquals(0, shownNextBlock());
        assertTrue(host.shown(HeaderPanel.getInstance().nextBlockItem.adsButton));
        // Watching the video reveals the preview and hides its button.
        host.tap(HeaderPanel.getInstance().nextBlockItem.adsButton);
        host.seconds(3);
        assertFalse(host.shown(HeaderPanel.getInstance().nextBlockItem.adsButton));
        // For three drops in lanes 0 to 2, the preview never shows the unknown block, and each
        // previewed value becomes the next falling tile's value.
        for (int i = 0; i < 3; i++) {
            int next = shownNextBlock();
            assertNotEquals(0, next);
            tapLane(i);
            host.seconds(2);
            assertEquals(next, falling().value);
        }
    }

    @Test
    public void aTileSettledInTheTopRowsShowsTheWarningUntilTheyClear() {
        host = new GameHost();
        // after the falling 131072 settles on a stack of four, the next block (shown) clears a tile
        // below it from the lane next to it, straight or after a merge
        savedGame(2, 131072, 0, new int[] {256, 512, 64, 2}, new int[] {1024, 2048, 32},
                new int[] {4096, 8192, 8, 4}, new int[] {16384, 64}, new int[] {32768, 128, 16, 65536});
        App.getSession().profile.gameState.introActive = true;
        startGame(host);
        host.seconds(1);
        int next = shownNextBlock();
        // Looks up the pair of lanes for the shown next value. The first lane is where the 131072
        // settles on a stack of four, and the second is where the next block goes to clear a tile
        // under it. For 2, that is lane 0, then lane 1 beside lane 0's 2 in row 3; a value outside
        // the map gives null and lanes[0] throws.
        int[] lanes = Map.of(2, new int[] {0, 1}, 4, new int[] {2, 1}, 8, new int[] {2, 3}, 16, new int[] {4, 3},
                32, new int[] {0, 1}, 64, new int[] {4, 3}).get(next);
        assertFalse(board().overlayWarning.isVisible());
        tapLane(lanes[0]);
        host.seconds(1);
        assertTrue(host.shown(board().overlayWarning));
        assertTrue(host.shown(board().arrowWarning));
        assertEquals(next, falling().value);
        tapLane(lanes[1]);
        host.seconds(3);
        assertFalse(host.shown(board().overlayWarning));
        assertFalse(host.shown(board().arrowWarning));
    }

    @Test
    public void aFullBoardOffersARevivalThenEndsTheGameWithItsScoreAndRestartsANewOne() {
        host = new GameHost();
        // Lane 0 is five high, so the falling 64 fills its sixth and last row, which brings up the
        // revival offer.
        savedGame(0, 64, 120, new int[] {2, 4, 8, 16, 32});
        startGame(host);
        // The streak is read before the game ends, so the restart's increase of one can be
        // checked.
        int played = App.getSession().profile.streak;
        tapLane(0);
        host.seconds(1);
        assertTrue(host.shown(ReviveScreen.getInstance()));
        // Closing the offer declines it and leads to game over.
        host.tap(button("close_btn"));
        host.seconds(1);
        assertNotNull(host.find(Image.class, i -> regionOf(i).equals("game_over")));
        // the restart is tapped as soon as the result takes taps
        framesUntil(() -> host.shown(ResultScreen.getInstance()) && ResultScreen.getInstance().isTouchable());
        assertEquals("120", ((Label) ResultScreen.getInstance().scorePanel.findActor("lbValue")).getText().toString());
        host.tap(ResultScreen.getInstance().restartButton);
        host.seconds(1);
        assertFalse(host.shown(ResultScreen.getInstance()));
        assertEquals(2, laneOf(falling()));
        assertEquals("[] [] [] [] []", shownBoard());
        assertEquals("0", shownScore());
        assertEquals(0, App.getSession().profile.gameState.score);
        assertEquals(played + 1, App.getSession().profile.streak);
    }

    @Test
    public void aGameLeftMidwayComesBackOnTheNextStart() {
        host = startGame(new GameHost());
        // Four drops leave tiles on the board, and the last two share lane 3.
        for (int lane : new int[] {0, 4, 3, 3}) {
            tapLane(lane);
            host.seconds(1);
        }
        // A merge of the last drop may still be flying to the header.
        host.seconds(2);
        String tiles = shownBoard(), score = shownScore();
        int value = falling().value, lane = laneOf(falling());
        // Pause and then home leave the game mid-way.
        host.tap(button("pause_btn"));
        host.seconds(1);
        host.tap(button("home_btn"));
        host.seconds(1);
        // Starting again in the same session must bring back the exact board, score and falling
        // tile; the restart below checks the same with a new host.
        startGame(host);
        assertEquals(tiles, shownBoard());
        assertEquals(score, shownScore());
        assertEquals(value, falling().value);
        assertEquals(lane, laneOf(falling()));
        host.seconds(1);
        host = startGame(host.restart());
        assertEquals(tiles, shownBoard());
        assertEquals(score, shownScore());
        assertEquals(value, falling().value);
        assertEquals(lane, laneOf(falling()));
    }

    @Test
    public void aGameLeftBeforeItsFirstTileLandsComesBackWithThatTile() {
        host = new GameHost();
        // what an earlier, finished game left in the save
        App.getSession().profile.gameState.nextValue = 1024;
        startGame(host);
        int value = falling().value;
        // A second and a half into the game the first tile is still falling, and after the restart
        // the same value must come back in the middle lane.
        host.seconds(1.5f);
        host = startGame(host.restart());
        assertEquals(value, falling().value);
        assertEquals(2, laneOf(falling()));
    }
}
