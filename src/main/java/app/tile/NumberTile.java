/*
 * A numbered tile that falls down a board column and can be dragged sideways. The constructor caps
 * the value and picks its texture through setValue. attachToBoard puts the tile on a GameScreen
 * with a pop-in scale and adds the drag and click listeners. Each frame, act sinks an active tile;
 * once the tile is neither held nor active and has no queued actions, act moves it to its row's
 * resting height and locks it. The two effect layers are advanced in act and drawn under the tile
 * image, and bounds follows the tile for overlap checks until remove sets it to null, which
 * overlaps, shiftBounds, updateBounds and setValue all check for.
 */
package app.tile;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import app.game.App;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import game.effect.DropBlockEffect;
import game.effect.MergeEffect;
import app.ui.effect.SceneLayer;
import app.ui.effect.Task;
import game.manager.InventoryManager;
import app.state.GameBoard;
import app.net.ApiRequest;
import app.ui.ShapeGroup;
import app.game.FeedbackHelper;
import app.game.Particle;

import java.util.Arrays;

public class NumberTile extends Actor implements GameBoard {

    /**
     * Ascending powers of two from 2 up to 16777216 (2^24), 24 entries in all. playMergeFrom
     * binary-searches this array, so it must stay sorted, and setValue caps every value at its
     * last entry.
     */
    public static final int[] VALUES = {
            2, 4, 8, 16, 32, 64,
            128, 256, 512, 1024, 2048, 4096,
            8192, 16384, 32768, 65536, 131072, 262144,
            524288, 1048576, 2097152, 4194304, 8388608, 16777216};

    /**
     * Shared by every tile: each constructor copies it into serial and then increments it, so
     * tiles get increasing serials in the order they are created.
     */
    public static int nextIndex = 0;

    /**
     * RGB triples in the range 0 to 1, one row per VALUES index; playMergeFrom tints the merge
     * source with the row of the next value up.
     */
    public static float[][] COLORS = {
            new float[]{0.91764706f, 0.047058824f, 0.89411765f},
            new float[]{0.1254902f, 0.9647059f, 0.27450982f},
            new float[]{0.07450981f, 0.8352941f, 0.9254902f},
            new float[]{0.21568628f, 0.34901962f, 0.87058824f},
            new float[]{0.67058825f, 0.95686275f, 0.0f},
            new float[]{0.52156866f, 0.043137256f, 0.89411765f},
            new float[]{0.35686275f, 0.35686275f, 0.35686275f},
            new float[]{0.9843137f, 0.4392157f, 0.0f},
            new float[]{0.91764706f, 0.0f, 0.12156863f}, // 256
            new float[]{0.91764706f, 0.0f, 0.12156863f},
            new float[]{0.52156866f, 0.043137256f, 0.89411765f},
            new float[]{0.21568628f, 0.34901962f, 0.87058824f},
            new float[]{0.1254902f, 0.9647059f, 0.27450982f},
            new float[]{1.0f, 0.0f, 0.32941177f}, // 8192, 8k
            new float[]{0.011764706f, 0.94509804f, 0.7058824f},
            new float[]{0.9843137f, 0.4392157f, 0.0f},
            new float[]{0.35686275f, 0.35686275f, 0.35686275f},
            new float[]{0.9647059f, 0.44705883f, 0.91764706f},
            new float[]{0.31764707f, 0.99215686f, 0.627451f},
            new float[]{0.38039216f, 0.9529412f, 0.9098039f},
            new float[]{0.14901961f, 0.18039216f, 0.79607844f},
            new float[]{0.99215686f, 0.43137255f, 0.14901961f},
            new float[]{0.9882353f, 0.25882354f, 0.6039216f},
            new float[]{0.67058825f, 0.7294118f, 0.7647059f}
    };

    public ShapeGroup shape = new ShapeGroup();

    /**
     * Built during field initialisation, while the actor is still at 0, 0 with size 0, so it
     * starts as (-2, -2, 4, 4). setValue then sizes it to width + 4 by height + 4 (119 by 119 for
     * a 115 tile). attachToBoard and updateBounds put its corner on the tile's corner, so the
     * extra 4 units overhang only on the right and top.
     */
    public Rectangle bounds = new Rectangle(getX() - 2.0F, getY() - 2.0F, getWidth() + 4.0F, getHeight() + 4.0F);

    /**
     * Set by attachToBoard; lock dereferences it, so lock must not run before the tile is
     * attached.
     */
    public DragListener dragListener;

    public int value;

    /**
     * The click listener compares this with the board's current tile and ignores clicks on that
     * tile.
     */
    public int serial;

    /**
     * True from dragStart until dragStop; while it is set, act does not start the snap to the row.
     */
    public boolean settling;

    /**
     * Cleared at dragStart and set once a drag pulls the tile more than 40 units away from its
     * column's x.
     */
    public boolean dragging;

    public boolean removed;

    /**
     * While true, act sinks the tile each frame and keeps it touchable. The pop-in in
     * attachToBoard sets it, and dragStop and lock clear it.
     */
    public boolean active;

    public boolean landed;

    /**
     * When true, the snap-down skips playDrop but still vibrates and locks; code in this class
     * only ever sets it to false.
     */
    public boolean deferred;

    public SceneLayer<NumberTile> mergeEffects;
    public SceneLayer<NumberTile> dropEffects;

    public TextureRegion tileImage;
    public TextureRegion coinIcon;

    /**
     * Set by attachToBoard. act and the listeners dereference it, so the tile must be attached
     * that way before it acts.
     */
    public GameScreen board;

    /**
     * Grid cell set by setPosition(int, int); row fixes the resting height in act, and column
     * fixes the drag target x.
     */
    public int row;
    public int column;

    public Task collectCallback;

    public Particle physics;

    public static NumberTile create(int value) {
        NumberTile tile = new NumberTile(value);
        tile.setOrigin(Align.center);
        return tile;
    }

    /**
     * active starts true, which lets act keep moving the tile until something clears the flag.
     */
    public NumberTile(int value) {
        // This runs before setValue sizes the actor, so the shape is built at 0, 0 with zero size.
        shape.updateShape(true, getX(), getY(), getWidth(), getHeight());
        this.value = value;
        this.serial = nextIndex++;
        this.settling = false;
        this.removed = false;
        active = true;
        landed = false;
        deferred = false;

        mergeEffects = new MergeEffect();
        dropEffects = new DropBlockEffect();

        // setValue may cap value, so value after construction can differ from the argument.
        setValue(value);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Hàm vẽ :)
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
        // The effects are drawn first, so the tile image covers them.
        mergeEffects.draw(batch, parentAlpha);
        dropEffects.draw(batch, parentAlpha);
        if (tileImage != null) {
            float w = tileImage.getRegionWidth();
            float h = tileImage.getRegionHeight();
            // Drawn at the region's own size, with the origin at its centre, scaled by getScaleX
            // on both axes and rotated; the actor's width and height play no part here.
            batch.draw(tileImage, getX(), getY(), w / 2, h / 2, w, h, getScaleX(), getScaleX(), getRotation());
        }
        if (coinIcon != null) {
            // The coin is scaled to 30 units wide (a 60-wide region gets 0.5). It pivots on its
            // top-right corner, which sits 7 units in from the tile's top-right corner, so tile
            // scaling shrinks it toward that corner.
            float scale = 30f / coinIcon.getRegionWidth();
            float w = coinIcon.getRegionWidth();
            float h = coinIcon.getRegionHeight();
            batch.draw(coinIcon, getX(Align.right) - w - 7, getY(Align.top) - h - 7,
                    w, h, w, h, scale * getScaleX(), scale * getScaleX(), getRotation());
        }
    }

    /**
     * Returns false instead of throwing once remove() has run, because remove() sets bounds to
     * null.
     */
    public boolean overlaps(Rectangle other) {
        if (other == null || bounds == null) {
            return false;
        }
        return bounds.overlaps(other);
    }

    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public int getSlot() {
        return 0;
    }

    /**
     * Overloads Actor.setPosition(float, float). Only int arguments reach this grid setter, and it
     * leaves the pixel position alone.
     */
    @Override
    public void setPosition(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLanded() {
        return landed;
    }

    public void setActive(boolean state) {
        active = state;
    }

    /**
     * Cancels any drag in progress, detaches the drag listener and turns off touch; act keeps
     * touch off for as long as active stays false.
     */
    public void lock() {
        active = false;
        dragListener.cancel();
        removeListener(dragListener);
        setTouchable(Touchable.disabled);
    }

    /**
     * Reports whether remove() has run on this tile.
     */
    @Override
    public boolean isRemoved() {
        return removed;
    }

    /**
     * Returns true only when a callback was pending. Board touch comes back only when the callback
     * runs the completion it is given. Clearing both the callback and the icon makes a second call
     * return false.
     */
    public boolean collectCoin() {
        if (collectCallback != null) {
            board.setTouchable(Touchable.disabled);
            collectCallback.run(() -> {
                board.unlockInput();
                board.setTouchable(Touchable.enabled);
            });
            collectCallback = null;
            coinIcon = null;
            return true;
        }
        return false;
    }

    /**
     * Effect ids follow MergeEffect.play: 5 hammer, 1 merge source, 2 merge target, 3 combo.
     */
    public void playHammer() {
        mergeEffects.play(5);
    }

    public void playDrop() {
        dropEffects.play(4);
    }

    public void initPhysics() {
        physics = Particle.obtain(getX(), getY(), MathUtils.random(-300, 300),
                MathUtils.random(600, 900), 2, 800, -2000);
        addAction(physics);
    }

    /**
     * Playing merge particle
     */
    public void playMergeFrom() {
        mergeEffects.play(1);
        // For value 8 the index is 2, so t is 3, the colour row for 16. For 16777216, t would be
        // 24 and is pulled back to 23. value must be an entry of VALUES for the index to be valid.
        int t = Arrays.binarySearch(VALUES, value) + 1;
        if (t >= VALUES.length) {
            t -= 1;
        }
        // play(1) above filled the slot that setTint(1, ...) writes to.
        mergeEffects.setTint(1, COLORS[t][0], COLORS[t][1], COLORS[t][2], 1);
    }

    public void playMergeTo() {
        mergeEffects.play(2);
    }

    public void playMergeCombo() {
        mergeEffects.play(3);
    }

    /**
     * Sets the x of bounds to the argument outright rather than adding to it; after remove it does
     * nothing.
     */
    public void shiftBounds(float shiftX) {
        if (bounds != null) {
            bounds.setX(shiftX);
        }
    }

    @Override
    public void setValue(int newValue) {
        // Caps at the last VALUES entry, so 33554432 becomes 16777216.
        this.value = Math.min(newValue, 16777216);
        String key = InventoryManager.getInstance().getTileRegionName(value);
        TextureRegion img = App.getAssets().getRegion(key);
        // A missing region is reported as a debug action and replaced by the 2_p1 region, and the
        // actor takes that region's own size.
        if (img == null) {
            ApiRequest.sendAction("debug", "region_null_" + value);
            img = App.getAssets().getRegion("2_p1");
            setSize(img.getRegionWidth(), img.getRegionHeight());
        } else {
            // A region that is found always gives a 115 by 115 actor, whatever the region's size.
            float size = 115;
            setSize(size, size);
        }
        setOrigin(Align.center);
        this.tileImage = img;
        if (bounds != null) bounds.setSize(getWidth() + 4, getHeight() + 4);
    }

    /**
     * Releases both effect layers and the pooled particle before the parent's remove(). Setting
     * bounds to null is what overlaps, shiftBounds and updateBounds check for.
     */
    @Override
    public boolean remove() {
        mergeEffects.dispose();
        dropEffects.dispose();
        Particle.free(physics);
        removed = true;
        bounds = null;
        return super.remove();
    }

    public <T extends Group> NumberTile attachTo(T board) {
        return attachWithCallback(board, null);
    }

    public <T extends Group> NumberTile attachWithCallback(T board, Task callback) {
        this.collectCallback = callback;
        if (callback != null) {
            this.coinIcon = new TextureRegion(App.getAssets().getRegion("icon_coin"));
        }
        // Spawn point: 18 units above the board's top, with x taken from the board's lane; lane 2
        // gives 244. board must be a GameScreen, or the cast throws.
        final float spaceY = board.getY(Align.top) + 18;
        final float spaceX = ((GameScreen) board).lane * 120f + 4;
        return attachToBoard(board, spaceX, spaceY);
    }

    public boolean isDragging() {
        return dragging;
    }

    // Thêm vào bảng chính
    public <T extends Group> NumberTile attachToBoard(T board, float x, float y) {
        // bounds is used without a null check here, so attaching must come before remove.
        this.board = (GameScreen) board;
        board.addActor(this);
        // Float arguments pick Actor.setPosition, the pixel position, not the grid setter.
        setPosition(x, y);
        bounds.setPosition(getX(), getY());
        shape.setPosition(bounds.getX(), bounds.getY());

        // The tile pops in over 0.21 s (1.1, then 0.9, then 1.0) and only then sets active. While
        // this sequence is queued, act cannot start the snap.
        setScale(0);
        addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.07f),
                Actions.scaleTo(0.9f, 0.9f, 0.07f),
                Actions.scaleTo(1.0f, 1.0f, 0.07f),
                Actions.run(() -> active = true)));
        final NumberTile tile = this;

        addListener(dragListener = new DragListener() {

            public float offsetX = 0;
            public float offsetY = 0;

            @Override
            public void drag(InputEvent event, float stageX, float stageY, int pointer) {
                // offsetX and offsetY hold the pointer's stage position at dragStart, so x and y
                // are how far the pointer has moved since then.
                float x = stageX - offsetX;
                float y = stageY - offsetY;
                NumberTile.this.board.dragTile(tile, x, y);
                // pulled far enough sideways out of its column
                float idealPosX = column * 120f + 4 + 2;
                if (Math.abs(NumberTile.this.getX() - idealPosX) > 40) {
                    NumberTile.this.dragging = true;
                    NumberTile.this.board.removeTile(tile);
                }
            }

            @Override
            public void dragStart(InputEvent event, float stageX, float stageY, int pointer) {
                offsetX = stageX;
                offsetY = stageY;
                // settling keeps act from snapping the tile to its row while it is held.
                NumberTile.this.settling = true;
                NumberTile.this.dragging = false;
                NumberTile.this.setZIndex(100);
                NumberTile.this.addAction(Actions.scaleTo(1.05f, 1.05f, 0.1f, Interpolation.smoother));
                NumberTile.this.board.markBusy();
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                NumberTile.this.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smoother));
                // Tells the board whether a real input event caused the release. Clearing active
                // lets act settle the tile into its row.
                NumberTile.this.board.placeTile(tile, event != null);
                // Both flags are cleared after placeTile returns; with both false and no actions
                // queued, the next act starts the snap.
                NumberTile.this.settling = false;
                NumberTile.this.setActive(false);
            }
        });

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on the board's current tile are ignored; any other click applies an item
                // only while PlayItemsPanel reports itself locked.
                if (serial == NumberTile.this.board.getCurrentTile().serial) return;
                if (PlayItemsPanel.getInstance().isLocked()) {
                    NumberTile.this.board.useItemOn(tile);
                }
            }
        });
        return this;
    }

    /**
     * Moves bounds to the tile's x and the given y, and moves the shape with them; after remove it
     * does nothing.
     */
    public final void updateBounds(float y) {
        if (bounds != null) {
            bounds.setPosition(getX(), y);
            shape.setPosition(bounds.getX(), bounds.getY());
        }
    }

    @Override
    public void act(float dt) {
        // The effects are positioned before super.act runs this frame's actions.
        mergeEffects.update(dt, this);
        dropEffects.update(dt, this);

        super.act(dt);

        // Resting height for a row is (getHeight() + 4) * row + 4; with a height of 115, row 2
        // gives 242.
        final float expectedY = (getHeight() + 4) * row + 4;
        // A snap starts only when the tile is not held, not active, and getActions() is empty.
        // The 0.1 tolerance stops it restarting once the tile is in place.
        if (!settling && getActions().size == 0 && !active && Math.abs(getY() - expectedY) >= 0.1f) {
            // The moveTo is queued at once, so later frames see a queued action and do not queue
            // it again. bounds jumps to expectedY straight away, before the tile arrives. When the
            // move ends, the tile is marked landed, plays the drop effect unless deferred is set,
            // vibrates and locks.
            addAction(Actions.sequence(
                    Actions.moveTo(getX(), expectedY, 0.15f, Interpolation.smoother),
                    Actions.run(() -> {
                        landed = true;
                        if (!deferred) {
                            playDrop();
                        }
                        FeedbackHelper.vibrate();
                        lock();
                    })));
            updateBounds(expectedY);
        }

        // While board input is locked, sinking and the touch update are skipped for this frame,
        // but the effects, actions and snap above have already run.
        if (board.isInputLocked()) {
            return;
        }
        // An active tile sinks each frame by dt + 0.1 + levelSpeed / 10 while getY() is at least 4;
        // dt 0.016 and levelSpeed 5 give 0.616.
        if (active && getY() >= 4) {
            float time = GameScreen.getInstance().levelSpeed / 10f;
            setY(getY() - (dt + 0.1f + time));
            updateBounds(getY());
            // Touch is on only while the tile is sinking, so a resting or locked tile cannot be
            // dragged.
            setTouchable(Touchable.enabled);
        } else {
            setTouchable(Touchable.disabled);
        }
    }
}
