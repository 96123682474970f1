package app.game;

import com.badlogic.gdx.math.Matrix4;

import e.c.a.u.s.a;
import e.c.a.u.s.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Wheel extends e.c.a.y.a.e_2 {
    public static o wheelTexture;
    public static o hubTexture;
    public static o pointerTexture;
    public static o iconTexture;
    public static o pegTexture;

    public static List<WheelItem> items = new ArrayList();
    public static String soundName;

    public static float spacing = 6F;
    public static boolean mirrored = false;
    public static boolean dragEnabled = true;
    public static boolean instantStop = false;

    private e.c.a.y.a.k.e_2 wheel;

    private WheelListener listener;
    private static final HashMap<Integer, WheelItem> itemMap = new HashMap<>();
    private e.c.a.w.n center;

    public static e.c.a.u.s.b font;
    private static float sliceAngle = 0;
    private static int sliceCount = 1;
    private static float pointerAngle = 0F;
    private static final e.c.a.w.n scratchVector = new e.c.a.w.n();

    private float timer = 0F;

    private boolean broken = false;
    private static Wheel instance;

    public static float getSliceAngle() {
        return sliceAngle;
    }

    public static HashMap getItemMap() {
        return itemMap;
    }

    private boolean busy = false;

    public static Wheel getInstance() {
        // This is a single lazily created instance, and most wheel state is static, so everything
        // is shared by this one wheel.
        return (instance == null) ? instance = new Wheel() : instance;
    }

    private Wheel() {
    }

    @Override
    public void A(a batch, float parentAlpha) {
        super.A(batch, parentAlpha);
        if (broken) {
            return;
        }
        float scale = N();
        // Pegs blink in two phases. Even slices show while timer < 0.4 and odd slices while timer
        // is between 0.4 and 0.8. Any other value, including exactly 0.4, resets timer to 0.
        for (int p = 0; p < sliceCount; p++) {
            if (timer < 0.4F) {
                if ((p % 2 == 0)) {
                    float peg_width = pegTexture.c();
                    float peg_height = pegTexture.b();
                    float peg_origin_x = peg_width / 2;
                    float peg_origin_y = peg_height / 2;

                    // Pegs use the same radius (0.96 of half the height) and half-slice offset as
                    // the icons baked in createIconPositions, plus wheel.M(), so they sit on those
                    // icons.
                    scratchVector.p(0F, (wheelTexture.b() * 0.96F) / 2);
                    scratchVector.m(wheel.M() + p * sliceAngle + sliceAngle / 2F);
                    scratchVector.f(center);
                    scratchVector.o(scale);
                    scratchVector.e(S(), U());
                    scratchVector.v(peg_origin_x, peg_origin_y);
                    batch.u(pegTexture, scratchVector.c, scratchVector.d, peg_origin_x, peg_origin_y,
                            peg_width, peg_height, scale, scale, 0F);
                }
            } else if (timer > 0.4F && timer < 0.8F) {
                if ((p % 2 == 1)) {
                    float peg_width = pegTexture.c();
                    float peg_height = pegTexture.b();
                    float peg_origin_x = peg_width / 2;
                    float peg_origin_y = peg_height / 2;

                    scratchVector.p(0F, (wheelTexture.b() * 0.96F) / 2);
                    scratchVector.m(wheel.M() + p * sliceAngle + sliceAngle / 2F);
                    scratchVector.f(center);
                    scratchVector.o(scale);
                    scratchVector.e(S(), U());
                    scratchVector.v(peg_origin_x, peg_origin_y);

                    batch.u(pegTexture, scratchVector.c, scratchVector.d, peg_origin_x, peg_origin_y,
                            peg_width, peg_height, scale, scale, 0F);
                }
            } else {
                timer = 0F;
            }
        }

        float pointer_origin_x = pointerTexture.c() / 2F;
        // The pointer pivots at 70% of its height.
        float pointer_origin_y = pointerTexture.b() * 0.7F;
        float pointer_position_x = (center.c - pointer_origin_x) * scale + S();
        // When mirrored, the pointer is placed on the opposite side of the center and flipped by
        // yScale.
        float pointer_position_y = (center.d * 1.85F + (mirrored ? center.d * -2 - pointer_origin_y : 0)) * scale + U();

        float pod_width = pointerTexture.c();
        float pod_height = pointerTexture.b();

        // The tilt direction follows the sign of the last drag velocity.
        float speed = WheelDragListener.getVelocity() > 0F ? -1F : 1F;
        // This is the position inside the current slice. Between 1/4 and 3/4 of a slice the
        // pointer tilts by 1.2 times that amount. For example, with 45-degree slices a value of 20
        // lies between 11.25 and 33.75 and gives a tilt of ±24. Outside that band the tilt eases
        // back toward 0 by 1 per frame and is clamped so it never overshoots.
        float rotation = Math.abs(wheel.M() % sliceAngle);

        float yScale = mirrored ? -1F : 1F;

        if (rotation > sliceAngle / 4F && rotation < sliceAngle * 3F / 4F) {
            pointerAngle = speed * rotation * 1.2F;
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
        batch.u(pointerTexture, pointer_position_x, pointer_position_y, pod_width / 2F * scale, pod_height * 0.7F * scale,
                pod_width * scale, pod_height * scale, 1F, yScale, pointerAngle);


        float pod_origin_x = hubTexture.c() / 2F;
        float pod_origin_y = hubTexture.b() * 0.7F;

        float pod_position_x = (center.c - pod_origin_x) * scale + S();
        float pod_position_y = (center.d - hubTexture.b() / 2F) * scale + U();

        pod_width = hubTexture.c();
        pod_height = hubTexture.b();

        batch.u(hubTexture, pod_position_x, pod_position_y, pod_origin_x * scale, pod_origin_y * scale,
                pod_width * scale, pod_height * scale, 1F, flip, 0F);
    }


    private List<e.c.a.w.n> createIconPositions(float offset) {
        e.c.a.w.n p = e.c.a.w.n.e;
        p.r(0F);

        p.p(0F, wheelTexture.b() * 0.96f / 2F);
        List<e.c.a.w.n> list = new ArrayList();

        for (int i = 0; i < sliceCount; i++) {
            e.c.a.w.n v = p.b();
            v.m(i * sliceAngle + offset);
            v.f(center);
            v.v(iconTexture.c() / 2F, iconTexture.b() / 2F);
            list.add(v);
        }
        return list;
    }

    private List<Pair<e.c.a.w.n, WheelItem>> createItemPositions() {
        e.c.a.w.n p = e.c.a.w.n.e;
        p.r(0F);

        // Items sit on an inner ring at 0.6 of half the height, and icons sit on the outer ring at
        // 0.96.
        p.p(0F, wheelTexture.b() * 0.6f / 2F);
        List<Pair<e.c.a.w.n, WheelItem>> list = new ArrayList();

        for (int i = 0; i < sliceCount; i++) {

            o icon = items.get(i).icon;
            e.c.a.w.n v = p.b();
            v.m(i * -sliceAngle);
            v.f(center);
            v.v(icon.c() / 2F, icon.b() / 2F);
            list.add(new Pair<>(v, items.get(i)));

        }
        return list;
    }

    private void renderWheel() {
        int width = wheelTexture.c();
        int height = wheelTexture.b();

        Matrix4 viewport = new Matrix4();
        e.c.a.u.s.m batch = new e.c.a.u.s.m();

        List<Pair<e.c.a.w.n, WheelItem>> itemPositions = createItemPositions();

        viewport.q(0, 0, height, width);
        batch.O(viewport);

        e.c.a.u.u.d_2<e.c.a.u.m> fbo = new e.c.a.u.u.c_2(e.c.a.u.k.c_2.RGBA8888, height, width, false);

        List<e.c.a.w.n> positions = createIconPositions(sliceAngle / 2F);

        // All draw calls sit between fbo.I() and fbo.g(), and batch.I()/batch.g() are nested
        // inside them.
        fbo.I();
        batch.I();
        batch.L(wheelTexture, 0, 0);
        for (int i = 0; i < sliceCount; i++) {
            // Labels and items both turn by -i * sliceAngle, matching target = outcome *
            // sliceAngle in SpinAction.configure.
            new TextLine(items.get(i).label, font).draw(batch, (float) -i * sliceAngle);
        }

        for (int i = 0; i < sliceCount; i++) {
            int item_width = items.get(i).icon.c();
            int item_height = items.get(i).icon.b();

            float origin_x = itemPositions.get(i).first.c;
            float origin_y = itemPositions.get(i).first.d;

            batch.u(itemPositions.get(i).second.icon, origin_x, origin_y, item_width / 2f, item_height / 2f, item_width, item_height, 0.8F, 0.8F, -i * sliceAngle);

            int icon_width = iconTexture.c();
            int icon_height = iconTexture.b();

            float icon_x = positions.get(i).c;
            float icon_y = positions.get(i).d;

            batch.u(iconTexture, icon_x, icon_y, icon_width / 2f, icon_height / 2f, icon_width, icon_height, 1F, 1F, 0F);
        }
        batch.g();
        fbo.g();

        batch.dispose();

        wheelTexture = new o(fbo.P());
        // The flip flag depends on mirrored so the baked image matches the mirrored pointer and
        // hub.
        wheelTexture.a(false, !mirrored);
    }

    @Override
    public void q(float delta) {
        timer += delta;
        super.q(delta);
    }

    public e.c.a.y.a.k.e_2 getWheel() {
        return wheel;
    }

    public void build() {
        try {
            // sliceCount must be set before isValid, which compares it with items.size().
            sliceCount = items.size();
            if (!isValid()) {
                broken = true;
                throw new IllegalStateException("wheel setting wrong");
            }
            itemMap.clear();
            int percent = 0;
            for (WheelItem item : items) {
                percent += item.percent;
            }
            // Percents are hundredths of a percent and must total exactly 10000, because
            // pickOutcome draws d from 0 to 9999 and walks running sums up to 10000. For example,
            // items of 5000, 3000 and 2000 give sums 5000, 8000 and 10000, so d = 6000 picks the
            // second item.
            if (percent != 10000) {
                throw new IllegalStateException("wheel percent inconsistency: " + percent);
            }
            // Entries are keyed by id, so a duplicate id overwrites the earlier item, and
            // SpinAction.i can only report the last one.
            for (WheelItem item : items) {
                itemMap.put(item.id, item);
            }
            // sliceAngle must be set before renderWheel, which places every label, icon and item
            // by it. For example, 8 items give 45 degrees per slice.
            sliceAngle = 360F / (float) sliceCount;
            center = new e.c.a.w.n(wheelTexture.c() / 2F, wheelTexture.b() / 2F);
            // renderWheel replaces wheelTexture with the baked image, so a second build would draw
            // labels and icons onto an already baked wheel.
            renderWheel();

            wheel = new e.c.a.y.a.k.e_2(wheelTexture);
            wheel.r0(wheel.R() / 2F, wheel.H() / 2F);

            if (dragEnabled) {
                wheel.t(WheelDragListener.getInstance());
            }

            M0(wheel);

            float pod_height = pointerTexture.b();

            // The extra 0.7 of the pointer height leaves room for the pointer beyond the wheel.
            this.z0(wheel.R(), wheel.H() + pod_height * 0.7F);

        } catch (Exception e) {
            broken = true;
            i0(WheelDragListener.getInstance());
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    public void spinWithDrag() {
        spinTo(-4000F, ((WheelDragListener) WheelDragListener.getInstance()).pickOutcome());
    }

    public void spinTo(float speed, int outcome) {
        // outcome must be below sliceCount; otherwise the error goes to the listener and nothing
        // spins.
        if (outcome >= sliceCount) {
            if (listener != null) {
                listener.onError("outcome > partition");
            }
            return;
        }
        // A spin already in progress ignores further requests until SpinAction.i clears busy.
        if (busy) return;

        getInstance().wheel.r(SpinAction.getInstance().configure(speed, outcome));
        busy = true;
    }

    /**
     * setListener must be called before build, because a null listener fails this check. The even
     * item count keeps the even/odd peg alternation in A unbroken where the last slice meets the
     * first.
     */
    private boolean isValid() {
        return sliceCount > 0 &&
                !(spacing <= 0) &&
                wheelTexture != null &&
                font != null &&
                hubTexture != null &&
                pointerTexture != null &&
                iconTexture != null &&
                pegTexture != null &&
                !soundName.isEmpty() &&
                items != null &&
                listener != null &&
                items.size() == sliceCount &&
                items.size() % 2 == 0;
    }


    public static class WheelItem {
        private int id;
        private RewardType type;
        private int value;
        private String label;
        private o icon;
        private int percent;

        public static WheelItem create(o icon, int id, RewardType type, int value, String label, int percent) {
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

        public o getIcon() {
            return this.icon;
        }

        public RewardType getType() {
            return this.type;
        }
    }

    private static class TextLine {
        private List<e.c.a.u.s.l> glyphs;
        private final e.c.a.u.s.b font;
        private final String text;

        private TextLine(String text, e.c.a.u.s.b font) {
            this.text = text;
            this.font = font;

            glyphs = new ArrayList<>();
            layout();
        }

        private e.c.a.u.s.l createGlyph(char c) {
            e.c.a.u.s.b.b_2 bc = font.r().k(c);
            e.c.a.u.s.l glyph = new e.c.a.u.s.l(
                    font.x().f(),
                    bc.b, bc.c,
                    bc.d, bc.e
            );
            glyph.C(bc.d / 2F, bc.e / 2F);
            return glyph;
        }

        private void layout() {
            for (char c : text.toCharArray()) {
                glyphs.add(createGlyph(c));
            }
        }

        private void draw(a batch, float angle) {
            int width = wheelTexture.c();
            int height = wheelTexture.b();

            e.c.a.w.n v1 = new e.c.a.w.n();
            v1.p(0F, 0.83F * height / 2F);
            e.c.a.w.n v2 = e.c.a.w.n.e;
            v2.p(width / 2F, height / 2F);

            // Starting half the text's angular width ahead centers the text on angle. For example,
            // 5 glyphs with spacing 6 run from angle + 12 down to angle - 12.
            float a = angle + (glyphs.size() - 1) / 2F * spacing;
            for (e.c.a.u.s.l glyph : glyphs) {
                e.c.a.w.n v3 = v1.b();
                v3.m(a);
                v3.f(v2);
                v3.v(glyph.c() / 2F, glyph.b() / 2F);
                glyph.H(v3.c);
                glyph.I(v3.d);
                glyph.D(a);
                a -= spacing;
                glyph.o(batch);
            }
        }
    }

    public interface WheelListener {
        boolean start();

        void onResult(Wheel.WheelItem item);

        void onError(String msg);
    }

    private static class WheelDragListener extends e.c.a.y.a.l.f_2 {
        private final e.c.a.w.n touchVector = new e.c.a.w.n(0F, 0F);
        private final e.c.a.w.n currentVector = new e.c.a.w.n(0F, 0F);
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
        public void m(e.c.a.y.a.f_2 event, float x, float y, int pointer) {
            currentVector.p(x, y);
            currentVector.w(Wheel.getInstance().center);
            float currentAngle = currentVector.g();
            float rotation = Wheel.getInstance().wheel.M() + currentAngle - startAngle;
            // Velocity is only updated for steps over 0.5, so small jitter does not overwrite the
            // last real drag speed.
            if (Math.abs(rotation - lastRotation) > 0.5F) {
                velocity = rotation - lastRotation;
            }
            Wheel.getInstance().wheel.w0(rotation);
            accumulated += e.c.a.g_2.b.d();
            lastRotation = rotation;

            super.m(event, x, y, pointer);
        }

        @Override
        public void n(e.c.a.y.a.f_2 event, float x, float y, int pointer) {
            accumulated = 0F;
            velocity = 0F;
            touchVector.p(x, y);
            touchVector.w(Wheel.getInstance().center);
            startAngle = touchVector.g();
            startRotation = Wheel.getInstance().wheel.M();

            super.n(event, x, y, pointer);
        }

        @Override
        public void o(e.c.a.y.a.f_2 event, float x, float y, int pointer) {
            // This is the rotation change over the accumulated value, scaled by 10. A drag
            // launches a spin only at magnitude 2000 or more, and only if listener.start() agrees.
            velocity = (Wheel.getInstance().wheel.M() - startRotation) / accumulated * 10F;
            if (Math.abs(velocity) >= 2000F && Wheel.getInstance().listener != null
                    && Wheel.getInstance().listener.start()) {
                try {
                    int outcome = pickOutcome();

                    accumulated = 0F;
                    // Speeds of 4000 and above are capped. For example, 5200 spins at 4000.
                    float speed = ((velocity < 4000F) ? velocity : 4000);

                    // Dragging is detached while the spin runs, and SpinAction.i attaches a new
                    // drag listener when dragEnabled.
                    Wheel.getInstance().wheel.i0(this);

                    Wheel.getInstance().wheel.r(SpinAction.getInstance().configure(speed, outcome));

                } catch (Exception e) {
                    Wheel.getInstance().listener.onError(e.getMessage());
                }
            }
            super.o(event, x, y, pointer);
        }

        private int pickOutcome() {
            Random r = new Random();
            int sum = 0;
            int d = e.c.a.w.h_2.n(0, 10000 - 1);
            for (WheelItem item : items) {
                sum += item.percent;
                if (d < sum) {
                    return item.id;
                }
            }
            throw new IllegalStateException("Wheel item percents inconsistency");
        }
    }

    private static class SpinAction extends e.c.a.y.a.j.o {
        private float speed = 0F;
        private float progress = 0F;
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
        public boolean a(float delta) {
            // instant is copied from instantStop in configure, so changing instantStop affects
            // only later spins. In that mode super.a is bypassed and only advance runs.
            if (!instant) {
                return super.a(delta);
            }
            advance(delta);
            return false;
        }

        @Override
        public void h() {
            progress = 0F;
            // For example, speed 4000 with 45-degree slices gives about 88.9. The tick sound fires
            // once |progress| reaches 20 * duration, which here is about 1778.
            duration = speed / getSliceAngle();
            m(true);
            super.h();
        }

        @Override
        public void i() {
            if (Wheel.getInstance().listener != null) {
                WheelItem item = (WheelItem) getItemMap().get(outcome);
                if (item != null) {
                    Wheel.getInstance().listener.onResult(item);
                } else {
                    Wheel.getInstance().listener.onError("Wheel StaticItem Inconsistency");
                }
            }
            if (dragEnabled) {
                Wheel.getInstance().wheel.t(new WheelDragListener());
            }
            Wheel.getInstance().busy = false;
            super.i();
        }

        @Override
        public void n(float percentDelta) {
            // Both progress and rotation follow the square of percentDelta, so the spin changes
            // slowly at first and faster toward the end.
            progress += speed * percentDelta * percentDelta;
            a_4.w0(target - speed * percentDelta * percentDelta);
            if (Math.abs(progress / (duration * 10F)) >= 2F) {
                FeedbackHelper.playSound(soundName);
                progress = 0F;
            }
        }

        public void advance(float delta) {
            progress += speed;
            a_4.w0(a_4.M() + delta * speed / 5F);
            if (Math.abs(progress / (duration * 10F)) >= 2F) {
                FeedbackHelper.playSound(soundName);
                progress = 0F;
            }
        }

        public SpinAction configure(float speed, int outcome) {
            super.reset();
            this.speed = speed;
            this.outcome = outcome;
            super.k(6F);
            target = outcome * getSliceAngle();
            // This reuses the single shared SpinAction, so configure resets it before each spin.
            instant = instantStop;
            return this;
        }
    }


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
