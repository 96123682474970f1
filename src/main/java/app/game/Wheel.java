/*
 * Builds and runs a prize wheel as a single scene2d Group. The static settings and the items list
 * are filled first. build then checks them, bakes labels, icons and dots into one framebuffer
 * texture, and wraps that texture in a rotatable Image, and draw puts blinking pegs, a tilting
 * pointer and a hub over it each frame. A spin starts from spinTo, spinWithDrag or a fast drag
 * release in WheelDragListener.dragStop, and each path hands a slice index to the shared
 * SpinAction, which turns the wheel and reports the item through WheelListener. The nested classes
 * share the busy flag, the sliceAngle and sliceCount statics, the drag velocity and the singleton
 * instances.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Wheel extends Group {
    public static TextureRegion wheelTexture;
    public static TextureRegion hubTexture;
    public static TextureRegion pointerTexture;
    public static TextureRegion dotTexture;
    public static TextureRegion pegTexture;

    /**
     * Must be filled before build. Its size sets sliceCount, its order sets each item's slice, and
     * the percent values must add to 10000, so 2500 means a quarter of the draws.
     */
    public static List<WheelItem> items = new ArrayList();
    public static String soundName;

    /**
     * Angle in degrees between neighbouring label letters in TextLine.draw.
     */
    public static float spacing = 6F;
    /**
     * When true, the pointer is drawn below the wheel and flipped, the hub is flipped, and the
     * baked wheel texture is left unflipped.
     */
    public static boolean mirrored = false;
    public static boolean dragEnabled = true;
    /**
     * Copied into SpinAction by configure. When true, the action turns the wheel at a constant
     * rate through advance instead of easing to the outcome.
     */
    public static boolean instantStop = false;

    private Image wheel;

    private WheelListener listener;
    /**
     * Filled by build and keyed by item id.
     */
    private static final HashMap<Integer, WheelItem> itemMap = new HashMap<>();
    private Vector2 center;

    public static BitmapFont font;
    private static float sliceAngle = 0;
    private static int sliceCount = 1;
    /**
     * Kept between frames so draw can ease the pointer back toward zero a degree at a time.
     */
    private static float pointerAngle = 0F;
    /**
     * Reused for every peg position, so draw allocates no vectors.
     */
    private static final Vector2 scratchVector = new Vector2();

    /**
     * Grows by delta in act and is reset in draw once it leaves the 0 to 0.8 second window; it
     * drives the peg blinking.
     */
    private float timer = 0F;

    /**
     * Set when build fails; draw then skips the pegs, pointer and hub.
     */
    private boolean broken = false;
    private static Wheel instance;

    public static float getSliceAngle() {
        return sliceAngle;
    }

    public static HashMap getItemMap() {
        return itemMap;
    }

    /**
     * True from the moment a spin action is added until SpinAction.end, and checked by spinTo.
     */
    private boolean busy = false;

    public static Wheel getInstance() {
        // Created lazily; the nested classes all reach the wheel through this one instance.
        return (instance == null) ? instance = new Wheel() : instance;
    }

    private Wheel() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (broken) {
            return;
        }
        float scale = getScaleX();
        // A timer below 0.4 draws the even pegs and 0.4 to 0.8 draws the odd ones, so the two sets
        // blink in turn. At exactly 0.4, or from 0.8 up, the timer is reset inside the loop, so
        // the remaining slices of that frame see 0 and take the first branch.
        for (int p = 0; p < sliceCount; p++) {
            if (timer < 0.4F) {
                if ((p % 2 == 0)) {
                    float peg_width = pegTexture.getRegionWidth();
                    float peg_height = pegTexture.getRegionHeight();
                    float peg_origin_x = peg_width / 2;
                    float peg_origin_y = peg_height / 2;

                    // Pegs use the same radius (0.96 of half the height) and half-slice offset as
                    // the dots baked in createDotPositions, plus wheel.getRotation(), so they sit on those
                    // dots.
                    scratchVector.set(0F, (wheelTexture.getRegionHeight() * 0.96F) / 2);
                    scratchVector.rotateDeg(wheel.getRotation() + p * sliceAngle + sliceAngle / 2F);
                    // The offset is in wheel texture units, so center is added before scaling by
                    // the group's scale and only then moved by the group position; subtracting the
                    // origin gives the corner batch.draw expects.
                    scratchVector.add(center);
                    scratchVector.scl(scale);
                    scratchVector.add(getX(), getY());
                    scratchVector.sub(peg_origin_x, peg_origin_y);
                    batch.draw(pegTexture, scratchVector.x, scratchVector.y, peg_origin_x, peg_origin_y,
                            peg_width, peg_height, scale, scale, 0F);
                }
            } else if (timer > 0.4F && timer < 0.8F) {
                if ((p % 2 == 1)) {
                    float peg_width = pegTexture.getRegionWidth();
                    float peg_height = pegTexture.getRegionHeight();
                    float peg_origin_x = peg_width / 2;
                    float peg_origin_y = peg_height / 2;

                    scratchVector.set(0F, (wheelTexture.getRegionHeight() * 0.96F) / 2);
                    scratchVector.rotateDeg(wheel.getRotation() + p * sliceAngle + sliceAngle / 2F);
                    scratchVector.add(center);
                    scratchVector.scl(scale);
                    scratchVector.add(getX(), getY());
                    scratchVector.sub(peg_origin_x, peg_origin_y);

                    batch.draw(pegTexture, scratchVector.x, scratchVector.y, peg_origin_x, peg_origin_y,
                            peg_width, peg_height, scale, scale, 0F);
                }
            } else {
                timer = 0F;
            }
        }

        float pointer_origin_x = pointerTexture.getRegionWidth() / 2F;
        float pointer_origin_y = pointerTexture.getRegionHeight() * 0.7F;
        float pointer_position_x = (center.x - pointer_origin_x) * scale + getX();
        // Normally the pointer sits at 1.85 times center.y, near the top. Mirrored, twice center.y
        // plus the origin height is taken off: with center.y 200 and an origin height of 70, y
        // goes from 370 to -100, below the wheel.
        float pointer_position_y = (center.y * 1.85F + (mirrored ? center.y * -2 - pointer_origin_y : 0)) * scale + getY();

        float pod_width = pointerTexture.getRegionWidth();
        float pod_height = pointerTexture.getRegionHeight();

        // The sign of the last drag velocity picks which way the pointer leans; zero or negative
        // leans the positive way.
        float tiltDirection = WheelDragListener.getVelocity() > 0F ? -1F : 1F;
        // Angle into the current slice. For example, with 8 items sliceAngle is 45, and a rotation
        // of 110 gives 20.
        float rotation = Math.abs(wheel.getRotation() % sliceAngle);

        float yScale = mirrored ? -1F : 1F;

        // Inside the middle half of a slice the pointer bends by 1.2 times that angle, so 20 gives
        // 24 degrees. Outside it the angle steps back one degree per frame and is clamped at zero
        // so it does not overshoot.
        if (rotation > sliceAngle / 4F && rotation < sliceAngle * 3F / 4F) {
            pointerAngle = tiltDirection * rotation * 1.2F;
        } else {
            if (pointerAngle < 0F) {
                pointerAngle += 1F;
                pointerAngle = pointerAngle > 0F ? 0F : pointerAngle;
            } else {
                pointerAngle -= 1F;
                pointerAngle = pointerAngle < 0F ? 0F : pointerAngle;
            }
        }

        float flip = mirrored ? -1F : 1F;
        // The origin passed here is already scaled while the scale arguments stay 1, so the size
        // comes from the scaled width and height; yScale of -1 flips the pointer when mirrored.
        batch.draw(pointerTexture, pointer_position_x, pointer_position_y, pod_width / 2F * scale, pod_height * 0.7F * scale,
                pod_width * scale, pod_height * scale, 1F, yScale, pointerAngle);


        float pod_origin_x = hubTexture.getRegionWidth() / 2F;
        float pod_origin_y = hubTexture.getRegionHeight() * 0.7F;

        float pod_position_x = (center.x - pod_origin_x) * scale + getX();
        // The hub is centred on center, and flip mirrors it vertically around an origin at 0.7 of
        // its height.
        float pod_position_y = (center.y - hubTexture.getRegionHeight() / 2F) * scale + getY();

        pod_width = hubTexture.getRegionWidth();
        pod_height = hubTexture.getRegionHeight();

        batch.draw(hubTexture, pod_position_x, pod_position_y, pod_origin_x * scale, pod_origin_y * scale,
                pod_width * scale, pod_height * scale, 1F, flip, 0F);
    }


    /**
     * Returns bottom-left corners for dots on a ring of radius 0.48 times the texture height, one
     * per slice. The first dot sits straight up plus offset, and each next one is sliceAngle
     * further counter-clockwise.
     */
    private List<Vector2> createDotPositions(float offset) {
        Vector2 p = new Vector2();
        p.setAngleDeg(0F);

        p.set(0F, wheelTexture.getRegionHeight() * 0.96f / 2F);
        List<Vector2> list = new ArrayList();

        for (int i = 0; i < sliceCount; i++) {
            Vector2 v = p.cpy();
            v.rotateDeg(i * sliceAngle + offset);
            v.add(center);
            v.sub(dotTexture.getRegionWidth() / 2F, dotTexture.getRegionHeight() / 2F);
            list.add(v);
        }
        return list;
    }

    /**
     * Items step clockwise from the top by sliceAngle: with 8 items, item 2 lands at -90 degrees,
     * to the right of center. Each pair holds the icon's bottom-left corner and its item.
     */
    private List<Pair<Vector2, WheelItem>> createItemPositions() {
        Vector2 p = new Vector2();
        p.setAngleDeg(0F);

        // Items sit on an inner ring at 0.6 of half the height, and dots sit on the outer ring at
        // 0.96.
        p.set(0F, wheelTexture.getRegionHeight() * 0.6f / 2F);
        List<Pair<Vector2, WheelItem>> list = new ArrayList();

        for (int i = 0; i < sliceCount; i++) {

            TextureRegion icon = items.get(i).icon;
            Vector2 v = p.cpy();
            v.rotateDeg(i * -sliceAngle);
            v.add(center);
            v.sub(icon.getRegionWidth() / 2F, icon.getRegionHeight() / 2F);
            list.add(new Pair<>(v, items.get(i)));

        }
        return list;
    }

    /**
     * Bakes the base wheel and every label, icon and dot into a framebuffer, then replaces
     * wheelTexture with the result so the wheel Image rotates them all together.
     */
    private void renderWheel() {
        int width = wheelTexture.getRegionWidth();
        int height = wheelTexture.getRegionHeight();

        Matrix4 projection = new Matrix4();
        SpriteBatch batch = new SpriteBatch();

        List<Pair<Vector2, WheelItem>> itemPositions = createItemPositions();

        // One unit maps to one framebuffer pixel with the origin at the bottom-left, matching the
        // texture-space positions computed above.
        projection.setToOrtho2D(0, 0, height, width);
        batch.setProjectionMatrix(projection);

        GLFrameBuffer<Texture> fbo = new FrameBuffer(Pixmap.Format.RGBA8888, height, width, false);

        // With the half-slice offset, each dot sits midway between two neighbouring items, since
        // the angles i times sliceAngle form the same set whichever way the items step.
        List<Vector2> positions = createDotPositions(sliceAngle / 2F);

        // All draw calls sit between fbo.begin() and fbo.end(), and batch.begin()/batch.end() are nested
        // inside them.
        fbo.begin();
        batch.begin();
        batch.draw(wheelTexture, 0, 0);
        for (int i = 0; i < sliceCount; i++) {
            // Each label is centred on the same angle as its icon, -i times sliceAngle.
            new TextLine(items.get(i).label, font).draw(batch, (float) -i * sliceAngle);
        }

        for (int i = 0; i < sliceCount; i++) {
            int item_width = items.get(i).icon.getRegionWidth();
            int item_height = items.get(i).icon.getRegionHeight();

            float origin_x = itemPositions.get(i).first.x;
            float origin_y = itemPositions.get(i).first.y;

            // Icons are drawn at 0.8 scale about their centre and rotated with their slice so they
            // face outward.
            batch.draw(itemPositions.get(i).second.icon, origin_x, origin_y, item_width / 2f, item_height / 2f, item_width, item_height, 0.8F, 0.8F, -i * sliceAngle);

            int dot_width = dotTexture.getRegionWidth();
            int dot_height = dotTexture.getRegionHeight();

            float dot_x = positions.get(i).x;
            float dot_y = positions.get(i).y;

            batch.draw(dotTexture, dot_x, dot_y, dot_width / 2f, dot_height / 2f, dot_width, dot_height, 1F, 1F, 0F);
        }
        batch.end();
        fbo.end();

        // The batch is disposed, while the framebuffer's color texture stays in use as the new
        // wheelTexture.
        batch.dispose();

        wheelTexture = new TextureRegion(fbo.getColorBufferTexture());
        // OpenGL framebuffer textures are stored bottom-up, so the vertical flip gives an upright
        // image; mirrored skips the flip and leaves the wheel upside down.
        wheelTexture.flip(false, !mirrored);
    }

    @Override
    public void act(float delta) {
        timer += delta;
        super.act(delta);
    }

    public Image getWheel() {
        return wheel;
    }

    public void build() {
        try {
            // sliceCount is set before isValid, which compares it with items.size() and needs it
            // positive and even.
            sliceCount = items.size();
            if (!isValid()) {
                broken = true;
                // Every exception in this try block, this one and the percent check included, goes
                // to the catch, which reports the message through the listener instead of
                // throwing.
                throw new IllegalStateException("wheel setting wrong");
            }
            itemMap.clear();
            int percent = 0;
            for (WheelItem item : items) {
                percent += item.percent;
            }
            // The total must be exactly 10000 so that pickOutcome's draw from 0 to 9999 always
            // lands on an item.
            if (percent != 10000) {
                throw new IllegalStateException("wheel percent inconsistency: " + percent);
            }
            // Entries are keyed by id, so a duplicate id overwrites the earlier item.
            for (WheelItem item : items) {
                itemMap.put(item.id, item);
            }
            // For example, 8 items give 45 degrees per slice. draw, the position builders,
            // TextLine and SpinAction all read this value.
            sliceAngle = 360F / (float) sliceCount;
            center = new Vector2(wheelTexture.getRegionWidth() / 2F, wheelTexture.getRegionHeight() / 2F);
            // renderWheel must run after sliceAngle and center are set, since the position
            // builders read both.
            renderWheel();

            wheel = new Image(wheelTexture);
            // With the origin at the centre, setRotation turns the image about the wheel's middle.
            wheel.setOrigin(wheel.getWidth() / 2F, wheel.getHeight() / 2F);

            if (dragEnabled) {
                wheel.addListener(WheelDragListener.getInstance());
            }

            addActor(wheel);

            float pointer_height = pointerTexture.getRegionHeight();

            // The extra 0.7 of the pointer height leaves room for the part of the pointer above
            // the wheel.
            this.setSize(wheel.getWidth(), wheel.getHeight() + pointer_height * 0.7F);

        } catch (Exception e) {
            broken = true;
            removeListener(WheelDragListener.getInstance());
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the fixed speed -4000 and a weighted random outcome, and goes through spinTo, so the
     * busy check applies.
     */
    public void spinWithDrag() {
        spinTo(-4000F, WheelDragListener.getInstance().pickOutcome());
    }

    public void spinTo(float speed, int outcome) {
        // outcome is a slice index and must be below sliceCount.
        if (outcome >= sliceCount) {
            if (listener != null) {
                listener.onError("outcome > partition");
            }
            return;
        }
        // A spin already in progress ignores further requests until SpinAction.end clears busy.
        if (busy) return;

        getInstance().wheel.addAction(SpinAction.getInstance().configure(speed, outcome));
        busy = true;
    }

    /**
     * setListener must be called before build, because a null listener fails this check. The even
     * item count keeps the even/odd peg alternation in draw unbroken where the last slice meets the
     * first.
     */
    private boolean isValid() {
        return sliceCount > 0 &&
                !(spacing <= 0) &&
                wheelTexture != null &&
                font != null &&
                hubTexture != null &&
                pointerTexture != null &&
                dotTexture != null &&
                pegTexture != null &&
                !soundName.isEmpty() &&
                items != null &&
                listener != null &&
                items.size() == sliceCount &&
                items.size() % 2 == 0;
    }


    /**
     * percent is the item's weight in hundredths of a percent, and id is its key in itemMap.
     */
    public static class WheelItem {
        private int id;
        private RewardType type;
        private int value;
        private String label;
        private TextureRegion icon;
        private int percent;

        public static WheelItem create(TextureRegion icon, int id, RewardType type, int value, String label, int percent) {
            WheelItem item = new WheelItem();
            item.id = id;
            item.type = type;
            item.label = label;
            item.value = value;
            item.percent = percent;
            item.icon = icon;
            return item;
        }

        public int getValue() {
            return this.value;
        }

        public String getLabel() {
            return this.label;
        }

        public TextureRegion getIcon() {
            return this.icon;
        }

        public RewardType getType() {
            return this.type;
        }
    }

    /**
     * Draws one label as separate glyph sprites so each letter can be rotated along the wheel's
     * arc.
     */
    private static class TextLine {
        private List<Sprite> glyphs;
        private final BitmapFont font;
        private final String text;

        private TextLine(String text, BitmapFont font) {
            this.text = text;
            this.font = font;

            glyphs = new ArrayList<>();
            layout();
        }

        private Sprite createGlyph(char c) {
            BitmapFont.Glyph bc = font.getData().getGlyph(c);
            Sprite glyph = new Sprite(
                    font.getRegion().getTexture(),
                    bc.srcX, bc.srcY,
                    bc.width, bc.height
            );
            glyph.setOrigin(bc.width / 2F, bc.height / 2F);
            return glyph;
        }

        private void layout() {
            for (char c : text.toCharArray()) {
                glyphs.add(createGlyph(c));
            }
        }

        /**
         * Letters sit on a ring of radius 0.415 times the wheel height around the texture centre,
         * each next one spacing degrees clockwise. A 5-letter label at angle 0 with spacing 6 puts
         * letters at 12, 6, 0, -6 and -12, each rotated by its own angle.
         */
        private void draw(Batch batch, float angle) {
            int width = wheelTexture.getRegionWidth();
            int height = wheelTexture.getRegionHeight();

            Vector2 v1 = new Vector2();
            v1.set(0F, 0.83F * height / 2F);
            Vector2 v2 = new Vector2();
            v2.set(width / 2F, height / 2F);

            float a = angle + (glyphs.size() - 1) / 2F * spacing;
            for (Sprite glyph : glyphs) {
                Vector2 v3 = v1.cpy();
                v3.rotateDeg(a);
                v3.add(v2);
                v3.sub(glyph.getRegionWidth() / 2F, glyph.getRegionHeight() / 2F);
                glyph.setX(v3.x);
                glyph.setY(v3.y);
                glyph.setRotation(a);
                a -= spacing;
                glyph.draw(batch);
            }
        }
    }

    /**
     * start is asked when a released drag is fast enough, and returning false cancels that spin.
     * onResult and onError report a finished spin and failures.
     */
    public interface WheelListener {
        boolean start();

        void onResult(Wheel.WheelItem item);

        void onError(String msg);
    }

    private static class WheelDragListener extends DragListener {
        private final Vector2 touchVector = new Vector2(0F, 0F);
        private final Vector2 currentVector = new Vector2(0F, 0F);
        private float startAngle = 0F;
        private float accumulated = 0F;
        private float startRotation = 0F;
        private float lastRotation = 0F;
        private static float velocity;
        private static WheelDragListener instance;

        private static float getVelocity() {
            return velocity;
        }

        private static WheelDragListener getInstance() {
            return (instance == null) ? instance = new WheelDragListener() : instance;
        }

        private WheelDragListener() {
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            currentVector.set(x, y);
            currentVector.sub(Wheel.getInstance().center);
            float currentAngle = currentVector.angleDeg();
            // The new rotation is the wheel's rotation plus the angle between the current touch
            // and the touch at drag start, both measured around center.
            float rotation = Wheel.getInstance().wheel.getRotation() + currentAngle - startAngle;
            // Changes of 0.5 degrees or less leave velocity as it was, so tiny jitter does not
            // flip the pointer tilt in draw.
            if (Math.abs(rotation - lastRotation) > 0.5F) {
                velocity = rotation - lastRotation;
            }
            Wheel.getInstance().wheel.setRotation(rotation);
            // Sums frame times over drag events; dragStop uses it as the drag's duration.
            accumulated += Gdx.graphics.getDeltaTime();
            lastRotation = rotation;

            super.drag(event, x, y, pointer);
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            accumulated = 0F;
            velocity = 0F;
            touchVector.set(x, y);
            touchVector.sub(Wheel.getInstance().center);
            startAngle = touchVector.angleDeg();
            startRotation = Wheel.getInstance().wheel.getRotation();

            super.dragStart(event, x, y, pointer);
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            // Average angular speed times 10: turning 120 degrees in 0.5 seconds gives 2400, which
            // passes the 2000 threshold.
            velocity = (Wheel.getInstance().wheel.getRotation() - startRotation) / accumulated * 10F;
            if (Math.abs(velocity) >= 2000F && Wheel.getInstance().listener != null
                    && Wheel.getInstance().listener.start()) {
                try {
                    int outcome = pickOutcome();

                    accumulated = 0F;
                    // Speeds beyond 4000 either way are capped. For example, -5200 spins at -4000.
                    float speed = MathUtils.clamp(velocity, -4000F, 4000F);

                    // Dragging is detached while the spin runs, and SpinAction.end attaches the
                    // drag listener again when dragEnabled.
                    Wheel.getInstance().wheel.removeListener(this);

                    Wheel.getInstance().wheel.addAction(SpinAction.getInstance().configure(speed, outcome));
                    Wheel.getInstance().busy = true;

                } catch (Exception e) {
                    Wheel.getInstance().listener.onError(e.getMessage());
                }
            }
            super.dragStop(event, x, y, pointer);
        }

        /**
         * Draws d from 0 to 9999 and walks the running sum of percents. With percents 2500, 2500
         * and 5000 and d of 4000, the sums are 2500 and then 5000, so index 1 is returned.
         */
        private int pickOutcome() {
            int sum = 0;
            int d = MathUtils.random(0, 10000 - 1);
            for (WheelItem item : items) {
                sum += item.percent;
                if (d < sum) {
                    return items.indexOf(item);
                }
            }
            throw new IllegalStateException("Wheel item percents inconsistency");
        }
    }

    /**
     * Turns the wheel to outcome times sliceAngle over six seconds and plays soundName at
     * intervals along the way. One shared instance is reconfigured for every spin.
     */
    private static class SpinAction extends TemporalAction {
        private float speed = 0F;
        private float progress = 0F;
        /**
         * Separate from TemporalAction's own duration: begin sets it to speed divided by
         * sliceAngle, and it only scales the sound interval.
         */
        private float duration = 1F;
        private float target = 0F;
        private static SpinAction instance;
        private int outcome = 0;
        private boolean instant = true;

        private SpinAction() {
        }

        private static SpinAction getInstance() {
            return (instance == null) ? instance = new SpinAction() : instance;
        }

        @Override
        public boolean act(float delta) {
            // instant is copied from instantStop in configure, so changing instantStop affects
            // only later spins. In that mode super.act is bypassed and only advance runs.
            if (!instant) {
                return super.act(delta);
            }
            advance(delta);
            return false;
        }

        @Override
        public void begin() {
            progress = 0F;
            // For example, speed -4000 with 45-degree slices gives -88.9, so a sound needs a
            // progress of about 1778 either way.
            duration = speed / getSliceAngle();
            // Reverse makes update receive the percent running from 1 down to 0.
            setReverse(true);
            super.begin();
        }

        @Override
        public void end() {
            if (Wheel.getInstance().listener != null) {
                WheelItem item = items.get(outcome);
                if (item != null) {
                    Wheel.getInstance().listener.onResult(item);
                } else {
                    Wheel.getInstance().listener.onError("Wheel StaticItem Inconsistency");
                }
            }
            // A drag-started spin removed the drag listener, and it is added back here only when
            // dragEnabled.
            if (dragEnabled) {
                Wheel.getInstance().wheel.addListener(WheelDragListener.getInstance());
            }
            Wheel.getInstance().busy = false;
            super.end();
        }

        @Override
        public void update(float percentDelta) {
            progress += speed * percentDelta * percentDelta;
            // With p running from 1 to 0, the wheel starts speed degrees from target and slows to
            // exactly target: speed -4000, outcome 3 and 45-degree slices go from 4135 to 135.
            // Item i is baked at -i times sliceAngle, so ending at target brings the outcome item
            // to the top.
            actor.setRotation(target - speed * percentDelta * percentDelta);
            if (Math.abs(progress / (duration * 10F)) >= 2F) {
                FeedbackHelper.playSound(soundName);
                progress = 0F;
            }
        }

        public void advance(float delta) {
            progress += speed;
            // Turns the wheel at speed/5 degrees per second, so -4000 gives -800, while progress
            // adds the full speed each frame for the sound check.
            actor.setRotation(actor.getRotation() + delta * speed / 5F);
            if (Math.abs(progress / (duration * 10F)) >= 2F) {
                FeedbackHelper.playSound(soundName);
                progress = 0F;
            }
        }

        public SpinAction configure(float speed, int outcome) {
            // reset clears the previous run so the shared action can be added again.
            super.reset();
            this.speed = speed;
            this.outcome = outcome;
            super.setDuration(6F);
            target = outcome * getSliceAngle();
            instant = instantStop;
            return this;
        }
    }


    /**
     * Pairs an icon's corner with its item for renderWheel.
     */
    private static class Pair<T, V> {
        public Pair(T first, V second) {
            this.first = first;
            this.second = second;
        }

        private T first;
        private V second;
    }

    public enum RewardType {
        NONE,
        ITEM_GRENADE,
        ITEM_HAMMER,
        ITEM_SHUFFLE,
        COIN,
        TICKET_WHEEL,
    }
}
