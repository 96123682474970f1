package app.ui;

import e.c.a.Gdx;
import e.c.a.u.Color;
import e.c.a.u.Pixmap;
import e.c.a.u.s.Batch;
import e.c.a.u.u.ShapeRenderer;
import e.c.a.y.a.Actor;
import e.c.a.y.a.Group;

/**
 * Size and color set on this group are forwarded to the single child ShapeActor, which does the
 * drawing.
 */
public class ShapeGroup extends Group {
    public ShapeActor shapeActor;

    public ShapeGroup() {
        super();
        shapeActor = new ShapeActor();
        M0(shapeActor);
    }

    /**
     * Radius must be at most half of width and height, or the strip sizes go negative. For 100x40
     * with radius 10 the strips are 80x40 and 100x20. The caller owns the returned pixmap.
     */
    public static Pixmap createRoundedMask(int width, int height, int radius, Color color) {
        Pixmap basePixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        Pixmap resultPixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        basePixmap.n(color);

        basePixmap.y(radius, radius, radius);
        basePixmap.y(width - radius - 1, radius, radius);
        basePixmap.y(radius, height - radius - 1, radius);
        basePixmap.y(width - radius - 1, height - radius - 1, radius);

        basePixmap.D(radius, 0, width - radius * 2, height);
        basePixmap.D(0, radius, width, height - radius * 2);

        resultPixmap.n(color);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only pixels with a nonzero value in the base pixmap are written to the result.
                if (basePixmap.U(x, y) != 0) {
                    resultPixmap.i(x, y);
                }
            }
        }

        // The base pixmap is freed here; only the result outlives the call.
        basePixmap.dispose();

        return resultPixmap;
    }

    public void updateShape(boolean filled, float x, float y, float width, float height) {
        ShapeActor.configure(shapeActor, filled, x, y, width, height);
    }

    @Override
    public void m0(float x, float y, float width, float height) {
        // Bounds go to the child, not to this group.
        shapeActor.m0(x, y, width, height);
    }

    @Override
    public void n0(Color color) {
        // Color goes to the child, which reads it back in A.
        shapeActor.n0(color);
    }

    public class ShapeActor extends Actor {
        public ShapeRenderer.ShapeType fillType = null;

        /**
         * -1 means unconfigured, and A then draws nothing.
         */
        public int shapeType = -1;

        public float startAngle, endAngle;
        public float radiusX, radiusY;
        public float innerWidth, innerHeight;
        public float innerX, innerY;
        public float cornerRadius;
        public float points[];

        public ShapeActor() {
        }

        public static void configure(ShapeActor actor, boolean filled, float x, float y, float width, float height) {
            actor.configureRect(filled, x, y, width, height);
        }

        public final void configureRect(boolean filled, float x, float y, float width, float height) {
            this.fillType = filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line;
            // 3 selects the case that draws this actor's own x, y, width and height.
            this.shapeType = 3;
            this.l0(x, y, width, height);
        }

        @Override
        public void A(Batch _batch, float parentAlpha) {
            if (this.shapeType < 0) {
                return;
            }
            ShapeRenderer renderer = RendererHolder.getRenderer();
            // From here every path reaches _batch.I() at the end, which pairs with this call.
            _batch.g();

            // 3042 = GL_BLEND; 770, 771 = GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
            Gdx.g.d(3042);
            Gdx.g.R(770, 771);

            renderer.O(_batch.h());
            renderer.G(_batch.o());

            Color color = this.F();
            // Alpha is scaled by parentAlpha so parent fades apply; 0.8 * 0.5 gives 0.4.
            renderer.J(color.a, color.b, color.c, color.d * parentAlpha);

            renderer.l(fillType);

            float x = this.S(), y = this.U();
            float width = this.R(), height = this.H();

            // Only type 3 is set in this class; other cases read the public fields, which must be
            // assigned first. An unknown type draws nothing.
            switch (shapeType) {
                case 0:
                    renderer.X(x, y, 0.0f);
                    break;
                case 1:
                    renderer.U(x, y, radiusX, endAngle);
                    break;
                case 2:
                    renderer.i0(x, y, radiusX, endAngle, radiusY, startAngle);
                    break;
                case 3:
                    renderer.c0(x, y, width, height);
                    break;
                case 4:
                    renderer.x(x, y, this.cornerRadius);
                    break;
                case 5:
                    renderer.Q(x, y, this.innerX, this.innerWidth, this.innerY, this.innerHeight, this.radiusX, this.endAngle, 1);
                    break;
                case 6:
                    renderer.Y(points);
                    break;
                case 7:
                    renderer.a0(points);
                    break;
                case 8:
                    renderer.R(x, y, width, height);
                    break;
                case 9:
                    renderer.i(x, y, this.cornerRadius, this.innerX, this.innerWidth);
                    break;
                case 10:
                    renderer.r(x, y, 0, width, height, 0);
                    break;
                case 11:
                    renderer.j0(x, y, this.cornerRadius);
                    break;
                case 12:
                    renderer.D(x, y, 0, this.cornerRadius, height);
                    break;
                case 13:
                    // For width 100, height 40, cornerRadius 10: strips of 100x20 and 80x40, plus
                    // four circles of radius 10 at the corners.
                    renderer.c0(0, this.cornerRadius, width, height - this.cornerRadius * 2);
                    renderer.c0(this.cornerRadius, 0, width - this.cornerRadius * 2, height);
                    renderer.x(this.cornerRadius, this.cornerRadius, this.cornerRadius);
                    renderer.x(this.cornerRadius, height - this.cornerRadius, this.cornerRadius);
                    renderer.x(width - this.cornerRadius, this.cornerRadius, this.cornerRadius);
                    renderer.x(width - this.cornerRadius, height - this.cornerRadius, this.cornerRadius);
                    break;
            }

            // Closes the renderer pass before the batch call below.
            renderer.g();
            _batch.I();
        }
    }
}
