/*
 * Runs a falling-tile merge game on a 5-column by 6-row Board of NumberTile actors, with columns
 * 120 px apart. On each act call, checkTileOverlap first lands the falling currentTile when it
 * touches another tile or the floor. Then, while input is unlocked and the board is idle, act does
 * one of three things: drop a new tile, finish the round, or merge tiles of equal value that sit
 * side by side or stacked. Taps and drags move the falling tile between lanes through laneAt and
 * isPathClear. The bomb and axe items remove tiles through animated action sequences that lock
 * input, take the tile off the grid, save the board and unlock again. The flags inputLocked,
 * canPlay and busy gate this loop, and lane, score and tile values are mirrored into the saved
 * game state so that restoreBoard can rebuild a session.
 */
package app.game.board;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;

import app.game.App;
import app.ui.dialog.BoostHelpDialog;
import app.ui.dialog.RecordScreen;
import app.ui.dialog.ResultScreen;
import app.ui.dialog.ReviveScreen;
import app.ui.dialog.TutorialScreen;
import game.effect.PostTileEffect;
import game.effect.ScorePopup;
import game.effect.TileClearEffect;
import game.effect.UnknownBlockEffect;
import app.game.actions.CollisionResolver;
import app.game.actions.ItemUseListener;
import app.game.actions.RewardChestOne;
import app.game.actions.RewardChestZero;
import app.ui.screen.ExitConfirmScreen;
import app.ui.effect.ActorFactory;
import app.ui.effect.Task;
import app.tile.FadingImage;
import app.tile.NumberTile;
import app.tile.TutorialDialog;
import app.config.EventNames;
import app.config.RemoteConfig;
import app.action.PredicateAction;
import app.ui.builder.ImageBuilder;
import game.manager.InventoryManager;
import game.manager.ScoreTracker;
import game.manager.board.Board;
import game.manager.board.Column;
import game.manager.board.SpawnRoller;
import app.state.IntMapper;
import e.d.f.data.RewardTable;
import app.game.tracking.EventLog;
import app.game.FeedbackHelper;
import app.game.FollowPathAction;
import app.game.ShapeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GameScreen extends Group {

    /**
     * Shared instance, created lazily by getInstance; the constructor does not assign it, so a
     * GameScreen built with new is a separate object.
     */
    public static GameScreen instance;

    /**
     * Strip 116 px wide, which is the column pitch of 120 minus the 4 px gap. flashLane recolours
     * it to the falling tile's value and fades it at that lane's x.
     */
    public FadingImage laneFlash;
    public Image overlayWarning;
    public Image arrowWarning;
    public NumberTile currentTile;
    /**
     * Set by markBusy and cleared by placeTile or on landing in checkTileOverlap; while it is
     * true, act neither drops a next tile nor finishes the round.
     */
    public boolean busy = false;
    /**
     * False from startNewGame until its intro delay ends, and again from endGame; act skips all
     * board logic while it is false.
     */
    public boolean canPlay = true;
    /**
     * While true, act neither advances elapsedTime nor runs the board logic; lockInput sets only
     * this flag, while unlockInput also re-enables touch.
     */
    public boolean inputLocked = false;
    /**
     * Column index 0..4 of the falling tile; its x position is lane * 120 + 4, so lane 2 sits at
     * 244.
     */
    public int lane;
    /**
     * Counts mergeTiles calls since the last reset and picks the merge sound from it; finishRound
     * clears it, and so does act whenever it takes the drop path.
     */
    public int mergeStreak = 0;
    public int levelSpeed;

    /**
     * Seconds counted by act while input is unlocked, reset to zero when a new game's start delay
     * ends; endGame reports it in minutes.
     */
    public float elapsedTime = 0.0F;
    /**
     * Tile values already reached. A merge that produces a value of 1024 or more that is not yet
     * in this set plays the new-tile effect once and adds the value.
     */
    public IntSet usedValues;
    /**
     * Holds the two reward tasks under keys 0 and 1 (filled by initialize); callers pick one with
     * MathUtils.random(0, 1), which includes both ends.
     */
    public IntMap<Task> spawners = new IntMap<>();
    public TutorialDialog bombDialog, axeDialog;
    public ItemUseListener itemUseListener = new ItemUseListener();
    /**
     * Time in milliseconds of the last reward spawn. dropNextTile only picks a spawner once more
     * than RemoteConfig.getRewardTileDuration() has passed since then.
     */
    public long lastSpawnTime;
    /**
     * mapValue(0) supplies each new tile's value in dropNextTile.
     */
    public IntMapper valueSource;
    /**
     * Turns a drag target into an offset whose x part dragTile adds to the tile's x before
     * snapping to a column.
     */
    public ActorFactory<NumberTile, Group> dragStrategy = new CollisionResolver();
    /**
     * Indexed as getItem(column, row), with row 0 at the bottom.
     */
    public Board<NumberTile> grid = new Board<>(5, 6);

    public static GameScreen getInstance() {
        if (instance == null) instance = new GameScreen();
        return instance;
    }

    /**
     * The size fits the grid: 5 columns * 120 + 4 = 604 wide and 6 * 120 + 4 = 724 high.
     */
    public GameScreen() {
        setHeight(724.0F);
        setWidth(604.0F);
        usedValues = new IntSet();
        // Starting the clock now makes the first reward tile wait a full reward duration.
        lastSpawnTime = System.currentTimeMillis();
        levelSpeed = RemoteConfig.getInitLevelSpeed();
        valueSource = new SpawnRoller();
        initialize();
        // A tap moves the falling tile to the tapped column when isPathClear allows it, then marks
        // the tile inactive and flashes the lane. If the path is blocked, the tap does nothing
        // further.
        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // A tap only acts when PlayItemsPanel is not locked and the current tile has an
                // empty getActions().
                if (currentTile != null && currentTile.getActions().size <= 0 && !PlayItemsPanel.getInstance().isLocked()) {
                    // With w = 0, the tap x itself is compared with the column centres; for
                    // example, x = 250 is 52 from column 2 (302) and 68 from column 1 (182), so it
                    // gives 2.
                    int shiftedLane = laneAt(x, 0.0F);
                    if (lane != shiftedLane) {
                        if (isPathClear(x)) {
                            lane = shiftedLane;
                            // Removing and placing again moves the tile's record into the new
                            // column of the grid, along with its on-screen position.
                            grid.removeItem(currentTile);
                            grid.placeItem(currentTile, lane);
                            currentTile.setPosition(lane * 120.0F + 4.0F, currentTile.getY());
                            // shiftBounds moves the collision bounds with the tile, so the overlap
                            // checks in checkTileOverlap use the new column.
                            currentTile.shiftBounds(lane * 120.0F + 4.0F);
                        } else {
                            // laneAt stored the tapped lane; the tile stays in its own.
                            App.getSession().profile.gameState.lane = lane;
                            return;
                        }
                    }
                    // Marking the tile inactive lets act call dropNextTile once the tile has
                    // landed. This also happens when the tap hits the tile's own lane.
                    currentTile.setActive(false);
                    flashLane();
                }
            }
        });
    }

    /**
     * Scans column by column, skips the falling tile, and returns at most one entry. That entry is
     * the first tile with equal neighbours, unless one of those neighbours has more equal
     * neighbours, in which case the neighbour becomes the key. Example: in a row 4,4,4, column 0
     * finds [column 1], and column 1 finds two partners (2 > 1), so the result is column 1 mapped
     * to [column 2, column 0]. currentTile must be non-null.
     */
    public final Map<NumberTile, Array<NumberTile>> findMerges() {
        Map<NumberTile, Array<NumberTile>> mergeTargets = new HashMap<>();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 6; y++) {
                NumberTile item = grid.getItem(x, y);
                if (item != null && item.serial != currentTile.serial) {
                    Array<NumberTile> adjacents = findAdjacentSame(item);
                    if (adjacents.size != 0) {
                        for (NumberTile adj : adjacents) {
                            Array<NumberTile> adjAdjacents = findAdjacentSame(adj);
                            if (adjAdjacents.size > adjacents.size) {
                                mergeTargets.put(adj, adjAdjacents);
                                return mergeTargets;
                            }
                        }
                        mergeTargets.put(item, adjacents);
                        return mergeTargets;
                    }
                }
            }
        }
        return mergeTargets;
    }

    /**
     * Called from act when nothing can merge but the grid reports dirty; clears the board flags
     * and the merge streak.
     */
    public void finishRound() {
        Gdx.app.log("finishRound", "");
        grid.resetFlags();
        mergeStreak = 0;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public NumberTile getCurrentTile() {
        return currentTile;
    }

    public Board<NumberTile> getGrid() {
        return grid;
    }

    /**
     * Rebuilds a saved session from gameState.grid[x][y], where 0 means an empty cell. Tiles are
     * placed at x * 120 + 4 and y * (height + 4) + 4. Every saved value goes into usedValues, so
     * reaching it again does not replay the new-tile effect. onPlayPressed calls resetGame first,
     * which clears the board this method fills.
     */
    public void restoreBoard() {
        // The saved score becomes the session count before the header animates to it.
        App.getSession().gameSession.count = App.getSession().profile.gameState.score;
        HeaderPanel.getInstance().animateScore();
        int[][] grid = App.getSession().profile.gameState.grid;
        usedValues.clear();
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[x].length; y++) {
                int value = grid[x][y];
                if (value != 0) {
                    usedValues.add(value);
                    NumberTile item = NumberTile.create(value);
                    item.attachToBoard(this, x * 120.0F + 4.0F, (item.getHeight() + 4.0F) * y + 4.0F);
                    item.setScale(1.0F);
                    item.clearActions();
                    item.setActive(false);
                    // Arguments are passed row first (y), then column (x), unlike getItem(x, y).
                    this.grid.insertItem(item, y, x);
                }
            }
        }
        lane = App.getSession().profile.gameState.lane;
        // While the intro is active, the next-block preview is revealed with a random power of two
        // from 2 to 64.
        if (App.getSession().profile.gameState.introActive) {
            HeaderPanel.getInstance().nextBlockItem.setRevealed(true);
            HeaderPanel.getInstance().nextBlockItem.setValue((int) Math.pow(2.0, MathUtils.random(1, 6)));
        }
        int val = App.getSession().profile.gameState.nextValue;
        // A saved nextValue of 0 means none was stored, so a random value from 2^1 to 2^6 (2..64)
        // is used instead.
        NumberTile tile = NumberTile.create(val == 0 ? (int) Math.pow(2.0, MathUtils.random(1, 6)) : val);
        tile.attachTo(this);
        currentTile = tile;
        this.grid.placeItem(currentTile, lane);
        unlockInput();
    }

    /**
     * Flies a spinning bomb from the ITEM_MULTI button to target along the arrow path, turning 720
     * degrees in 0.75 s. After the path, target leaves the grid, the board is saved, the item
     * button is unchecked and both dialogs close. 0.7 s later, input and the panel unlock and the
     * actor is removed with its coin collected. useItemOn calls this once per matching tile, so
     * several bombs can run at the same time.
     */
    public final void playBombAnimation(NumberTile target) {
        setTouchable(Touchable.disabled);
        setTilesEnabled(Touchable.disabled);
        target.setTouchable(Touchable.disabled);
        if (bombDialog != null) {
            bombDialog.remove();
        }
        ImageBuilder builder = App.getAssets().imageBuilder();
        builder.setDrawable("play_bomb_ic");
        builder.setOrigin(Align.center);
        builder.setParentGroup(App.getMainScreen().getCurrentScreen().getRoot());
        Image bombImage = builder.build();
        Array<Vector2> points = new Array<>();
        Vector2 startPos = ShapeUtils.getStageCenter(PlayItemsPanel.getInstance().getItemButton(RewardTable.ITEM_MULTI));
        // The path starts at the top centre of the ITEM_MULTI button and ends at the target
        // centre, offset by half the bomb image.
        startPos.sub(0.0F, PlayItemsPanel.getInstance().getItemButton(RewardTable.ITEM_MULTI).getHeight() / 2.0F);
        // The end point is shifted by half the bomb size so that the image, positioned by its
        // corner, lands centred on the target.
        Vector2 endPos = ShapeUtils.getStageCenter(target).cpy();
        endPos.sub(bombImage.getWidth() / 2.0F, bombImage.getHeight() / 2.0F);
        // Fills points with the flight path and returns the angle handed to FollowPathAction.
        float angle = ShapeUtils.addArrowPoints(startPos, endPos, points);
        FeedbackHelper.playSound("hammer_ready");
        bombImage.setPosition(startPos.x, startPos.y);
        bombImage.addAction(new TemporalAction(0.75F) {
            @Override
            public void update(float percent) {
                bombImage.setRotation(percent * 720.0F);
            }
        });
        bombImage.addAction(Actions.sequence(
                Actions.delay(0.1F, Actions.run(this::lockInput)),
                FollowPathAction.create(points.toArray(Vector2.class), angle, false),
                PredicateAction.of((delta, actor) -> {
                    grid.removeItem(target);
                    // Saving right after the removal keeps the target's value out of the saved
                    // grid even though its fade-out is still running.
                    saveBoard();
                    target.playHammer();
                    ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();
                    PlayItemsPanel.getInstance().bombButton.setChecked(false);
                    if (bombDialog != null) {
                        bombDialog.remove();
                    }
                    if (axeDialog != null) {
                        axeDialog.remove();
                    }
                    FeedbackHelper.playSound("hammer_on");
                    target.addAction(Actions.fadeOut(0.5F));
                    bombImage.addAction(Actions.fadeOut(0.3F));

                    return true;
                }),
                Actions.delay(0.7F, Actions.run(() -> {
                    unlockInput();
                    PlayItemsPanel.getInstance().setLocked(false);
                    setTouchable(Touchable.enabled);
                    target.remove();
                    target.collectCoin();
                    bombImage.remove();
                }))));
    }

    /**
     * Shows the axe over target. It swings to -70 degrees while growing to 1.9x in 0.3 s, then
     * snaps back in 0.1 s. The target is then removed from the grid and saved exactly as in
     * playBombAnimation. After 0.5 s the axe shrinks away in 0.2 s, input unlocks and the target
     * actor is removed.
     */
    public final void playAxeAnimation(NumberTile target) {
        setTouchable(Touchable.disabled);
        setTilesEnabled(Touchable.disabled);
        target.setTouchable(Touchable.disabled);
        Image axeImg = new Image(App.getAssets().getRegion("play_axe_ic"));
        // Rotation and scaling pivot on the image's bottom-right corner.
        axeImg.setOrigin(Align.bottomRight);
        axeImg.setRotation(0.0F);
        axeImg.setScale(1.0F);
        axeImg.clearActions();
        target.getParent().addActor(axeImg);
        axeImg.setPosition(target.getX(Align.center), target.getY(Align.center), Align.center);
        FeedbackHelper.playSound("hammer_ready");
        axeImg.addAction(Actions.sequence(
                Actions.delay(0.1F, Actions.run(this::lockInput)),
                Actions.parallel(Actions.rotateTo(-70.0F, 0.3F), Actions.scaleTo(1.9F, 1.9F, 0.3F)),
                Actions.parallel(Actions.rotateTo(0.0F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F)),
                PredicateAction.of((delta, actor) -> {
                    grid.removeItem(target);
                    saveBoard();
                    target.playHammer();
                    ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();
                    PlayItemsPanel.getInstance().axeButton.setChecked(false);
                    if (bombDialog != null) {
                        bombDialog.remove();
                    }
                    if (axeDialog != null) {
                        axeDialog.remove();
                    }
                    FeedbackHelper.playSound("hammer_on");
                    target.addAction(Actions.fadeOut(0.5F));

                    return true;
                }),
                Actions.delay(0.5F),
                Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.rotateTo(-80.0F, 0.2F)),
                Actions.run(() -> {
                    unlockInput();
                    PlayItemsPanel.getInstance().setLocked(false);
                    setTouchable(Touchable.enabled);
                    target.remove();
                    target.collectCoin();
                    axeImg.remove();
                })));
    }

    /**
     * Empties the group, rebuilds the HUD and registers the two reward tasks under keys 0 and 1,
     * which later code picks with MathUtils.random(0, 1).
     */
    public void initialize() {
        clearChildren();
        buildHud();
        spawners.put(0, new RewardChestZero());
        spawners.put(1, new RewardChestOne());
    }

    /**
     * Creates the lane flash and two warning images that pulse forever but stay hidden until
     * updateWarnings shows them. It has to run again after every clearChildren, as resetGame does.
     */
    public final void buildHud() {
        laneFlash = new FadingImage(116, (int) getHeight() - 5, com.badlogic.gdx.graphics.Color.CLEAR);
        overlayWarning = new Image(App.getAssets().getRegion("overlay_warning"));
        arrowWarning = new Image(App.getAssets().getRegion("arrow_warning"));
        overlayWarning.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.5F, 0.6F), Actions.alpha(1.0F, 0.6F))));
        arrowWarning.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5F), Actions.fadeOut(0.5F))));
        // Centres the overlay horizontally and sets it flush with the top edge; the arrow is
        // centred on the top edge.
        overlayWarning.setPosition(getX(Align.center) - overlayWarning.getWidth() / 2.0F, getHeight() - overlayWarning.getHeight());
        arrowWarning.setPosition(getX(Align.center), getY(Align.top), Align.center);
        overlayWarning.setVisible(false);
        arrowWarning.setVisible(false);
        addActor(laneFlash);
        addActor(overlayWarning);
        addActor(arrowWarning);
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    /**
     * Unchecks both item buttons, removes whichever dialogs exist, unlocks the item panel,
     * detaches itemUseListener and fades the screen back in. With nothing selected, it still
     * removes the dialogs and unlocks the panel.
     */
    public void clearItems() {
        if (PlayItemsPanel.getInstance().bombButton.isChecked()) {
            if (bombDialog != null) {
                bombDialog.remove();
            }
            PlayItemsPanel.getInstance().bombButton.setChecked(false);
        }
        if (axeDialog != null) {
            axeDialog.remove();
        }
        if (PlayItemsPanel.getInstance().axeButton.isChecked()) {
            if (axeDialog != null) {
                axeDialog.remove();
            }
            PlayItemsPanel.getInstance().axeButton.setChecked(false);
        }
        if (bombDialog != null) {
            bombDialog.remove();
        }
        PlayItemsPanel.getInstance().setLocked(false);
        setItemUse(false, "");
        ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();
    }

    /**
     * Resets the board, counts a played game and starts the first tile in lane 2. Touch and play
     * stay off until the start delays end: 1.7 s when the chest effect runs with a 512 tile, plus
     * 1.7 s when the intro runs, so 3.4 s when both are true. The intro flag, next value, lane and
     * a zero score are written to the saved state.
     */
    public void startNewGame(boolean startWithChest, boolean showIntro) {
        ReviveScreen.getInstance().resetState();
        Gdx.app.log("newGame", "");
        resetGame();
        RecordScreen.getInstance().incrementGamesPlayed();
        lane = 2; // Start in middle
        HeaderPanel.getInstance().nextBlockItem.setRevealed(false);
        setTouchable(Touchable.disabled);
        canPlay = false;
        inputLocked = true;
        float delay;
        if (startWithChest) {
            NumberTile tile = NumberTile.create(512);
            tile.attachTo(this);
            currentTile = tile;
            PostTileEffect.play();
            delay = 1.7F;
        } else {
            NumberTile tile = NumberTile.create(HeaderPanel.getInstance().nextBlockItem.getValue());
            tile.attachTo(this);
            currentTile = tile;
            delay = 0.0F;
        }
        if (showIntro) {
            // The unknown-block intro starts only after any chest delay, and the final unlock
            // waits for it as well.
            addAction(Actions.sequence(Actions.delay(delay), Actions.run(UnknownBlockEffect::showUnknownBlock)));
            delay += 1.7F;
        }
        addAction(Actions.delay(delay, Actions.run(() -> {
            canPlay = true;
            inputLocked = false;
            elapsedTime = 0.0F;
            setTouchable(Touchable.enabled);
        })));
        App.getSession().profile.gameState.introActive = showIntro;
        App.getSession().profile.gameState.nextValue = currentTile.value;
        App.getSession().profile.gameState.lane = lane;
        App.getSession().profile.gameState.score = 0;
        // The tile joins the grid only after the saved state has been updated.
        grid.placeItem(currentTile, lane);
    }

    /**
     * When the grid is full, input locks and either the revive screen opens after 0.5 s (when
     * ReviveScreen is active) or the game ends. Otherwise a reward spawner may be picked, the next
     * value is rolled into the header preview, a tile is built from that preview value and the
     * tile is placed in the current lane.
     */
    public void dropNextTile() {
        if (grid.isFull()) {
            lockInput();
            setTouchable(Touchable.disabled);
            if (ReviveScreen.getInstance().active) {
                addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(() -> ReviveScreen.getInstance().show())));
            } else {
                ReviveScreen.getInstance().resetState();
                endGame();
            }
        } else {
            // Reward tile spawn condition
            long spawnTimeRequired = RemoteConfig.getRewardTileDuration();
            Task spawner = null;
            if (RemoteConfig.isShowRewardTile() && System.currentTimeMillis() - lastSpawnTime > spawnTimeRequired) {
                lastSpawnTime = System.currentTimeMillis();
                // Stays null when reward tiles are off or the interval has not passed, so the new
                // tile then gets no callback.
                spawner = spawners.get(MathUtils.random(0, 1));
            }
            // The preview is set first and the tile reads its value back, so the shown preview and
            // the spawned tile always match.
            HeaderPanel.getInstance().nextBlockItem.setValue(valueSource.mapValue(0));
            NumberTile tile = NumberTile.create(HeaderPanel.getInstance().nextBlockItem.getValue());
            tile.attachWithCallback(this, spawner);
            currentTile = tile;
            App.getSession().profile.gameState.nextValue = currentTile.value;
            Gdx.app.log("nextTile", "id: " + currentTile.serial + ", val: " + currentTile.getValue() + ", col: " + lane);
            grid.placeItem(currentTile, lane);
        }
    }

    /**
     * Returns false as soon as any grid tile has running actions, or any tile other than the
     * falling one is active; an empty grid counts as idle.
     */
    public boolean isBoardIdle() {
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 6; y++) {
                NumberTile item = grid.getItem(x, y);
                // The falling tile does not block idleness just by being active. Any tile,
                // including the falling one, with a non-empty getActions() does.
                if (item != null && (item.getActions().size != 0 || (item.isActive() && item.serial != currentTile.serial))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Without a revive, this ends the game. With one, it removes every tile in rows 3 to 5, the
     * top three rows, from the grid at once. Each tile fades over 0.3 s after a 1 s delay and
     * unlocks input when it is removed, so unlocking happens only through those callbacks.
     */
    public void clearUpperTiles(boolean revived) {
        if (!revived) {
            endGame();
        } else {
            for (int x = 0; x < 5; x++) {
                for (int y = 5; y >= 3; y--) {
                    NumberTile item = grid.getItem(x, y);
                    if (item != null) {
                        item.playHammer();
                        grid.removeItem(item);
                        item.addAction(Actions.sequence(Actions.delay(1.0F), PredicateAction.of((delta, actor) -> {
                            item.addAction(Actions.sequence(Actions.alpha(0.0F, 0.3F), Actions.run(() -> {
                                unlockInput();
                                item.remove();
                            })));
                            return true;
                        })));
                    }
                }
            }
        }
    }

    public void lockInput() {
        inputLocked = true;
    }

    /**
     * Clears score, children (including every tile actor) and pending actions, so delayed runs
     * queued by startNewGame or endGame are dropped. The HUD is then rebuilt and the lane returns
     * to 2.
     */
    public final void resetGame() {
        ScoreTracker.getInstance().reset();
        HeaderPanel.getInstance().resetScore();
        clearChildren();
        buildHud();
        clearActions();
        usedValues.clear();
        lane = 2; // Start in middle
        grid.clearColumns();
        grid.resetFlags();
    }

    /**
     * Deselects the axe first so that only one item is active. When use is false, the screen fades
     * out with a callback that clears items, and the bomb help dialog slides in. It starts centred
     * one dialog height above the world top and moves down 1.75 heights in 0.3 s. Touch goes to
     * the falling tile only when use is true; otherwise it goes to the other tiles, making them
     * targets.
     */
    public void toggleBombItem(boolean use) {
        if (PlayItemsPanel.getInstance().axeButton.isChecked()) {
            if (axeDialog != null) {
                axeDialog.remove();
            }
            PlayItemsPanel.getInstance().axeButton.setChecked(false);
        }
        if (bombDialog != null) {
            bombDialog.remove();
        }
        if (!use) {
            lockInput();
            ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeOutThen(() -> {
                clearItems();
                unlockInput();
                ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();
            });
            bombDialog = new TutorialDialog("play_bomb_ic", App.getBundle().get("item_multi"), App.getBundle().get("item_multi_description"));
            bombDialog.setName("play_bomb_ic");
            bombDialog.setPosition(App.getMainScreen().getViewport().getWorldWidth() / 2.0F, App.getMainScreen().getViewport().getWorldHeight() + bombDialog.getHeight(), Align.center);
            bombDialog.addAction(Actions.moveBy(0.0F, -bombDialog.getHeight() * 1.75F, 0.3F, com.badlogic.gdx.math.Interpolation.pow2Out));
            App.getMainScreen().getCurrentScreen().addActor(bombDialog);
        }
        currentTile.setTouchable(use ? Touchable.enabled : Touchable.disabled);
        setTilesEnabled(use ? Touchable.disabled : Touchable.enabled);
    }

    public void unlockInput() {
        inputLocked = false;
        setTouchable(Touchable.enabled);
    }

    /**
     * Mirror of toggleBombItem for the axe: it deselects the bomb, shows the axe dialog when use
     * is false and swaps touch between the falling tile and the other tiles in the same way.
     */
    public void toggleAxeItem(boolean use) {
        if (PlayItemsPanel.getInstance().bombButton.isChecked()) {
            if (bombDialog != null) {
                bombDialog.remove();
            }
            PlayItemsPanel.getInstance().bombButton.setChecked(false);
        }
        if (axeDialog != null) {
            axeDialog.remove();
        }
        if (!use) {
            lockInput();
            ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeOutThen(() -> {
                clearItems();
                unlockInput();
                ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();
            });
            axeDialog = new TutorialDialog("play_axe_ic", App.getBundle().get("item_single"), App.getBundle().get("item_single_description"));
            axeDialog.setName("play_axe_ic");
            axeDialog.setPosition(App.getMainScreen().getViewport().getWorldWidth() / 2.0F, App.getMainScreen().getViewport().getWorldHeight() + axeDialog.getHeight(), Align.center);
            axeDialog.addAction(Actions.moveBy(0.0F, -axeDialog.getHeight() * 1.75F, 0.3F, com.badlogic.gdx.math.Interpolation.pow2Out));
            App.getMainScreen().getCurrentScreen().addActor(axeDialog);
        }
        currentTile.setTouchable(use ? Touchable.enabled : Touchable.disabled);
        setTilesEnabled(use ? Touchable.disabled : Touchable.enabled);
    }

    /**
     * Applies value to every grid tile except the falling one, which callers set on their own.
     */
    public void setTilesEnabled(Touchable value) {
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 6; y++) {
                NumberTile item = grid.getItem(x, y);
                if (item != null && item.serial != currentTile.serial) {
                    item.setTouchable(value);
                }
            }
        }
    }

    /**
     * Adding the listener starts item targeting for type; removing it also clears the listener's
     * effect.
     */
    public void setItemUse(boolean use, String type) {
        if (use) {
            itemUseListener.useItem(type);
            addListener(itemUseListener);
        } else {
            itemUseListener.clearEffect();
            removeListener(itemUseListener);
        }
    }

    /**
     * Returns false, with nothing changed, when the grid holds 2 or fewer items. Otherwise input
     * stays locked until the shuffle animation ends, then the panel unlocks and the board is
     * saved.
     */
    public boolean tryShuffle() {
        if (grid.countItems() <= 2) {
            return false;
        }
        inputLocked = true;
        grid.animateShuffle(currentTile, () -> {
            unlockInput();
            PlayItemsPanel.getInstance().setLocked(false);
            saveBoard();
        });
        return true;
    }

    /**
     * Example: the falling tile is at x = 244 in lane 2 and the tap is at x = 450. A settled tile
     * at x = 364 in column 3, whose top is at or above the falling tile's bottom, blocks the move
     * because 244 < 364 and 450 > 364.
     */
    public final boolean isPathClear(float x) {
        // Detect collisions with other columns that obstruct the path
        for (int col = 0; col < 5; col++) {
            Column<NumberTile> column = grid.getColumn(col);
            for (int pos = 0; pos < column.getSize(); pos++) {
                NumberTile item = grid.getItem(col, pos);
                // Only tiles selected by this vertical test can block. A tile with a greater getX()
                // rejects any x beyond its getX(). Any other blocking tile rejects any x below its
                // getX() + getWidth().
                if (item != null && item.serial != currentTile.serial && currentTile.getY() <= item.getY() + item.getHeight()) {
                    if (currentTile.getX() < item.getX()) {
                        if (x > item.getX()) return false;
                    } else {
                        if (x < item.getX() + item.getWidth()) return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * notTutorial true opens the tutorial. Without a saved game, random(0, 100) draws from 101
     * values, so a help probability of 30 shows the boost dialog for 30 of them and starts a plain
     * game otherwise. A saved game is rebuilt with resetGame followed by restoreBoard.
     */
    public void onPlayPressed() {
        if (App.getSession().notTutorial) {
            TutorialScreen.getInstance().show();
        } else if (!App.getSession().profile.gameState.hasSavedGame) {
            if (MathUtils.random(0, 100) < RemoteConfig.getHelpPopupProp()) {
                BoostHelpDialog.getInstance().show();
            } else {
                startNewGame(false, false);
            }
        } else {
            resetGame();
            restoreBoard();
        }
    }

    /**
     * Each call raises the streak once, however many partners mergedWith holds. Every partner
     * leaves the grid at once, slides 0.15 s onto merged, and in its callback is removed while the
     * board updates merged's value and column. The first-time effect for 1024 or more is checked
     * only for the last partner.
     */
    public final void mergeTiles(NumberTile merged, Array<NumberTile> mergedWith) {
        if (mergedWith.size > 0) {
            // A streak of 3 plays "merge03"; any streak above 8 reuses merge08.
            if ((mergeStreak += 1) <= 8) {
                FeedbackHelper.playSound("merge0" + mergeStreak);
            } else {
                FeedbackHelper.playSound(EventNames.merge08);
            }
            for (NumberTile item : mergedWith) {
                item.setZIndex(100);
                grid.removeItem(item);
                item.playMergeTo();
                merged.deferred = true;
                if (mergeStreak > 1) {
                    // From the second merge of a streak onward, the combo animation replaces the
                    // plain merge animation.
                    merged.playMergeCombo();
                } else {
                    merged.playMergeFrom();
                }
                merged.addAction(Actions.delay(0.25F));
                item.addAction(Actions.sequence(Actions.moveTo(merged.getX(), merged.getY(), 0.15F, com.badlogic.gdx.math.Interpolation.smoother), Actions.run(() -> {
                    item.remove();
                    grid.assignValue(merged);
                    ScorePopup.showFloatingNumber(merged);
                    grid.unlockColumn(merged.column);
                    RecordScreen.getInstance().populateBlocks();
                    // The partner's coin is collected only when merged reports none collected.
                    if (!merged.collectCoin()) {
                        item.collectCoin();
                    }
                    if (merged.value >= 1024) {
                        float delay = 0.0F;
                        if (mergedWith.indexOf(item, true) == mergedWith.size - 1) {
                            if (merged.value >= 1024 && !usedValues.contains(merged.value)) {
                                // The 1 s delay lets the new-tile effect show before the reward
                                // spawner starts.
                                delay = 1.0F;
                                usedValues.add(merged.value);
                                TileClearEffect.create(merged);
                                FeedbackHelper.playSound(EventNames.unlockNewtile1);
                            }
                        }
                        // This runs for every partner that completes at a value of 1024 or more,
                        // so each one can start a reward spawner.
                        if (RemoteConfig.isShowRewardTile()) {
                            merged.addAction(Actions.delay(delay, Actions.run(() -> {
                                Task spawner = spawners.get(MathUtils.random(0, 1));
                                lockInput();
                                spawner.run(() -> {
                                    unlockInput();
                                    setTouchable(Touchable.enabled);
                                });
                            })));
                        } else {
                            unlockInput();
                            setTouchable(Touchable.enabled);
                        }
                    }
                })));
            }
        }
    }

    /**
     * binarySearch requires NumberTile.VALUES in ascending order and containing the tile's value,
     * because the found index selects the RGB row of COLORS.
     */
    public void flashLane() {
        int pos = Arrays.binarySearch(NumberTile.VALUES, currentTile.value);
        laneFlash.setColor(NumberTile.COLORS[pos][0], NumberTile.COLORS[pos][1], NumberTile.COLORS[pos][2], 1.0F);
        laneFlash.startFading(lane * 120.0F + 4.0F, 4.0F);
        FeedbackHelper.playSound(EventNames.fallFast);
    }

    /**
     * Uses the first branch when no merge is pending and the board may advance; it drops a tile
     * only once the falling one is inactive and landed. The second branch runs when nothing can
     * merge but the first branch's conditions fail; it finishes the round when the board is not
     * busy and dirty. Otherwise partners of the landed falling tile merge into it, or else the
     * single findMerges entry merges. When play is off and the board is idle, touch is disabled.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        checkTileOverlap();
        if (!inputLocked && currentTile != null) {
            elapsedTime += delta;
            if (canPlay && isBoardIdle()) {
                Array<NumberTile> mergeArray = findAdjacentSame(currentTile);
                Map<NumberTile, Array<NumberTile>> mergeTargets = findMerges();
                if ((mergeArray.size == 0 && mergeTargets.isEmpty() && !busy && (grid.isDirty() || !currentTile.isActive()) && !grid.isPendingSave()) || (grid.isPendingSave() && grid.isUnique())) {
                    // Add next tile
                    if (!currentTile.isActive() && currentTile.isLanded()) {
                        dropNextTile();
                        updateWarnings();
                    }
                    // Reset merge streak
                    mergeStreak = 0;
                    setTouchable(Touchable.enabled);
                } else if (mergeArray.size == 0 && mergeTargets.isEmpty()) {
                    if (!busy && isBoardIdle() && grid.isDirty()) {
                        finishRound();
                    } else {
                        setTouchable(Touchable.enabled);
                    }
                } else if (mergeArray.size != 0 && currentTile.isLanded()) {
                    mergeTiles(currentTile, mergeArray);
                } else {
                    for (Map.Entry<NumberTile, Array<NumberTile>> entry : mergeTargets.entrySet()) {
                        mergeTiles(entry.getKey(), entry.getValue());
                    }
                }
            } else if (isBoardIdle()) {
                setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * Runs only until the falling tile lands. The first overlap with another tile's bounds, or a
     * bottom at y <= 4, ends the drag, locks the tile, clears busy and sets landed, so later calls
     * do nothing until a new tile arrives.
     */
    public void checkTileOverlap() {
        if (currentTile != null && !currentTile.landed) {
            for (com.badlogic.gdx.scenes.scene2d.Actor node : getChildren()) {
                if (node instanceof NumberTile) {
                    NumberTile other = (NumberTile) node;
                    // The 4.0F floor matches the 4-pixel bottom margin of row 0 in restoreBoard:
                    // (getHeight() + 4) * 0 + 4 = 4.
                    if ((other.serial != currentTile.serial && currentTile.overlaps(other.getBounds())) || (currentTile.getY() <= 4.0F)) {
                        // Touched another tile or the floor: stop dragging and lock the tile
                        currentTile.dragListener.dragStop(null, 0.0F, 0.0F, 0);
                        currentTile.lock();
                        busy = false;
                        currentTile.landed = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Converts seconds to minutes with two decimals and Locale.US, so 95 s is logged as "1.58"
     * with a dot separator.
     */
    public final void logLevelComplete(float seconds) {
        float timePlayed = seconds / 60.0F;
        EventLog.log("levelComplete", String.format(Locale.US, "%.2f", timePlayed));
    }

    /**
     * Row 4 is the fifth of six rows. A settled tile there in any column shows both warnings;
     * otherwise both are hidden.
     */
    public void updateWarnings() {
        for (int i = 0; i < 5; i++) {
            NumberTile top = grid.getItem(i, 4);
            if (top != null && top.serial != currentTile.serial) {
                overlayWarning.setVisible(true);
                arrowWarning.setVisible(true);
                return;
            }
        }
        overlayWarning.setVisible(false);
        arrowWarning.setVisible(false);
    }

    /**
     * Taps on the falling tile are ignored. The axe removes only item and uses one ITEM_SINGLE.
     * The bomb uses one ITEM_MULTI and removes every non-falling tile with item's value, including
     * item itself.
     */
    public void useItemOn(NumberTile item) {
        if (item.serial == currentTile.serial) return;
        if (PlayItemsPanel.getInstance().axeButton.isChecked()) {
            playAxeAnimation(item);
            InventoryManager.getInstance().useItem(RewardTable.ITEM_SINGLE);
            PlayItemsPanel.getInstance().resetButtons();
        } else {
            InventoryManager.getInstance().useItem(RewardTable.ITEM_MULTI);
            PlayItemsPanel.getInstance().resetButtons();
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 6; j++) {
                    NumberTile t = grid.getItem(i, j);
                    if (t != null && t.value == item.value && currentTile.serial != t.serial) {
                        playBombAnimation(t);
                    }
                }
            }
        }
    }

    /**
     * Snaps the item to the column nearest its x plus the resolved x offset; the y offset is not
     * used. Example: x = 244, offset 70 and width 116 give a centre of 372, which is 50 from
     * column 3 and 70 from column 2, so the item moves to 364. The lane field itself changes only
     * in placeTile.
     */
    public void dragTile(NumberTile item, float targetX, float targetY) {
        // Ignored while getActions() is non-empty and either target coordinate is exactly zero.
        if (getActions().size > 0 && (targetX == 0.0F || targetY == 0.0F)) return;
        Vector2 targetPos = dragStrategy.resolve(targetX, targetY, item, this);
        float col = laneAt(item.getX() + targetPos.x, item.getWidth());
        item.setX(col * 120.0F + 4.0F);
        item.shiftBounds(col * 120.0F + 4.0F);
    }

    public void removeTile(NumberTile item) {
        grid.removeItem(item);
    }

    /** Saves the board at once, without the falling tile: placeItem saves before it adds. */
    public void saveBoard() {
        grid.removeItem(currentTile);
        grid.placeItem(currentTile, lane);
    }

    /**
     * Holds off dropping a tile and finishing the round in act until placeTile or a landing clears
     * the flag.
     */
    public void markBusy() {
        busy = true;
    }

    /**
     * Does nothing for a removed tile. Only a tile still being dragged is re-laned, from its
     * current x, before busy clears; the flash always uses currentTile's colour and lane.
     */
    public void placeTile(NumberTile tile, boolean flashLane) {
        if (tile.isRemoved()) return;
        if (tile.isDragging()) {
            lane = laneAt(tile.getX(), tile.getWidth());
            grid.placeItem(tile, lane);
        }
        busy = false;
        if (flashLane) {
            flashLane();
        }
    }

    /**
     * Starts physics on every grid tile and shows the game-over image. It fades in from alpha 0 at
     * scale 3 down to scale 1 over 1 s, holds for 1 s, then is removed and the screen fades in.
     */
    public final void showGameOver() {
        FeedbackHelper.playSound(EventNames.brokeBlock);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 6; y++) {
                NumberTile item = grid.getItem(x, y);
                if (item != null) {
                    item.initPhysics();
                }
            }
        }
        Image gameOver = new Image(App.getAssets().getRegion("game_over"));
        App.getMainScreen().getCurrentScreen().addActor(gameOver);
        gameOver.setOrigin(Align.center);
        gameOver.setScale(3.0F);
        gameOver.getColor().a = 0.0F;
        gameOver.setPosition(App.getMainScreen().getViewport().getWorldWidth() / 2.0F, App.getMainScreen().getViewport().getWorldHeight() / 2.0F, Align.center);
        gameOver.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1.0F, 1.0F), Actions.scaleTo(1.0F, 1.0F, 1.0F, com.badlogic.gdx.math.Interpolation.fastSlow)), Actions.delay(1.0F), Actions.run(() -> {
            gameOver.remove();
            ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();
        })));
    }

    /**
     * Clearing hasSavedGame makes the next Play start a fresh game. The timeline after the call
     * is: game-over sound at 1 s, results screen at 2 s, reset and touch enabled at 2.5 s.
     */
    public final void endGame() {
        ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeOut();
        canPlay = false;
        logLevelComplete(elapsedTime);
        // Whole minutes, truncated, so 150 s gives the event "GameOver_2".
        int playedTime = (int) (elapsedTime / 60.0F);
        Gdx.app.log(GameScreen.class.toString(), "game over: " + elapsedTime);
        App.getServices().logEvent("GameOver_" + playedTime);
        showGameOver();
        App.getSession().profile.gameState.hasSavedGame = false;
        addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(() -> FeedbackHelper.playSound(EventNames.gameOver)), Actions.delay(1.0F), Actions.run(() -> ResultScreen.getInstance().show()), Actions.delay(0.5F), Actions.run(() -> {
            resetGame();
            setTouchable(Touchable.enabled);
        })));
    }

    /**
     * Picks the column whose centre (i * 120 + 62) is nearest to x + w / 2. For example, x = 300
     * and w = 116 give 358: column 2 (302) is 56 away and column 3 (422) is 64 away, so the result
     * is 2. Index 0 is kept if no centre is closer than getWidth(). Every call also stores the result in
     * the saved game state.
     */
    public final int laneAt(float x, float w) {
        float nearestCol = getWidth();
        int index = 0;
        x += w / 2.0F;
        for (int i = 0; i < 5; i++) {
            if (Math.abs(i * 120.0F + 4.0F + 58.0F - x) < nearestCol) {
                nearestCol = Math.abs(i * 120.0F + 4.0F + 58.0F - x);
                index = i;
            }
        }
        App.getSession().profile.gameState.lane = index;
        return index;
    }


    /**
     * Collects the neighbours right, left, below and above, in that order, that share item's
     * value, leaving out the falling tile; a null item gives an empty array.
     */
    public final Array<NumberTile> findAdjacentSame(NumberTile item) {
        Array<NumberTile> result = new Array<>();
        if (item == null) return result;
        NumberTile right = grid.getItem(item.column + 1, item.row);
        NumberTile left = grid.getItem(item.column - 1, item.row);
        NumberTile above = grid.getItem(item.column, item.row + 1);
        NumberTile below = grid.getItem(item.column, item.row - 1);
        if (right != null && right.serial != currentTile.serial && right.value == item.value) {
            result.add(right);
        }
        if (left != null && left.serial != currentTile.serial && left.value == item.value) {
            result.add(left);
        }
        if (below != null && below.serial != currentTile.serial && below.value == item.value) {
            result.add(below);
        }
        if (above != null && above.serial != currentTile.serial && above.value == item.value) {
            result.add(above);
        }
        return result;
    }
}
