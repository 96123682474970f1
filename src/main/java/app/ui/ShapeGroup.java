/*
 * A Group that owns one child ShapeActor, which draws a primitive with the shared renderer from
 * RendererHolder, plus a static helper that rasterizes a rounded rectangle into a Pixmap.
 * updateShape configures the child as a rectangle, and the setColor overrides forward colors to
 * the child, which reads them in draw. The child's draw pauses the enclosing Batch, draws with the
 * renderer using the batch's matrices, and then resumes the batch.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ShapeGroup extends Group {
    public ShapeActor shapeActor;

    public ShapeGroup() {
        super();
        shapeActor = new ShapeActor();
        addActor(shapeActor);
    }

    /**
     * Builds four corner circles plus two overlapping rectangles, then copies every nonzero pixel
     * into a second pixmap in the same color; for width 40, height 20 and radius 5, the circles
     * sit at (5,5), (34,5), (5,14) and (34,14), and the rectangles cover x 5 to 34 at full height
     * and y 5 to 14 at full width. The base pixmap is disposed here, and the returned one is the
     * caller's to dispose.
     */
    public static Pixmap createRoundRect(int width, int height, int radius, Color color) {
        Pixmap basePixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        Pixmap resultPixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        basePixmap.setColor(color);

        basePixmap.fillCircle(radius, radius, radius);
        basePixmap.fillCircle(width - radius - 1, radius, radius);
        basePixmap.fillCircle(radius, height - radius - 1, radius);
        basePixmap.fillCircle(width - radius - 1, height - radius - 1, radius);

        basePixmap.fillRectangle(radius, 0, width - radius * 2, height);
        basePixmap.fillRectangle(0, radius, width, height - radius * 2);

        resultPixmap.setColor(color);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel counts as drawn when any channel of its RGBA8888 value is set, so a
                // fully zero color copies nothing.
                if (basePixmap.getPixel(x, y) != 0) {
                    resultPixmap.drawPixel(x, y);
                }
            }
        }

        basePixmap.dispose();

        return resultPixmap;
    }

    /**
     * The bounds become the child's position and size inside this group.
     */
    public void updateShape(boolean filled, float x, float y, float width, float height) {
        shapeActor.configureRect(filled, x, y, width, height);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        // Color goes to the child, not to this group.
        shapeActor.setColor(r, g, b, a);
    }

    @Override
    public void setColor(Color color) {
        // Color goes to the child, which reads it back in draw.
        shapeActor.setColor(color);
    }

    public class ShapeActor extends Actor {
        /**
         * configureRect sets this together with shapeType, and draw passes it to renderer.begin.
         */
        public ShapeRenderer.ShapeType fillType = null;

        /**
         * -1 means unconfigured, and draw then draws nothing.
         */
        public int shapeType = -1;

        /**
         * Beyond the rectangle case, draw reads these fields as extra coordinates; for example,
         * case 1 takes radiusX and endAngle as the line's second point.
         */
        public float startAngle, endAngle;
        public float radiusX, radiusY;
        public float innerWidth, innerHeight;
        public float innerX, innerY;
        public float cornerRadius;
        /**
         * A flat x, y vertex array read by cases 6 and 7.
         */
        public float points[];

        public ShapeActor() {
        }

        /**
         * Shape 3 is the rectangle case in draw, which reads back the bounds set here.
         */
        public final void configureRect(boolean filled, float x, float y, float width, float height) {
            this.fillType = filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line;
            this.shapeType = 3;
            this.setBounds(x, y, width, height);
        }

        @Override
        public void draw(Batch _batch, float parentAlpha) {
            // Unconfigured actors return before the batch is touched.
            if (this.shapeType < 0) {
                return;
            }
            ShapeRenderer renderer = RendererHolder.getRenderer();
            // From here every path reaches _batch.begin() at the end, which pairs with this call.
            _batch.end();

            // Blending is enabled here so the alpha set below takes effect.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // Copying the batch matrices places the shape in the same space as sprites drawn
            // around it.
            renderer.setProjectionMatrix(_batch.getProjectionMatrix());
            renderer.setTransformMatrix(_batch.getTransformMatrix());

            Color color = this.getColor();
            // Alpha is multiplied by parentAlpha, so a color alpha of 0.8 under a parent at 0.5
            // draws at 0.4.
            renderer.setColor(color.r, color.g, color.b, color.a * parentAlpha);

            renderer.begin(fillType);

            float x = this.getX(), y = this.getY();
            float width = this.getWidth(), height = this.getHeight();

            // Values outside 0 to 13 draw nothing but still begin and end the renderer.
            switch (shapeType) {
                case 0:
                    renderer.point(x, y, 0.0f);
                    break;
                case 1:
                    renderer.line(x, y, radiusX, endAngle);
                    break;
                case 2:
                    renderer.triangle(x, y, radiusX, endAngle, radiusY, startAngle);
                    break;
                case 3:
                    renderer.rect(x, y, width, height);
                    break;
                case 4:
                    renderer.circle(x, y, this.cornerRadius);
                    break;
                case 5:
                    renderer.curve(x, y, this.innerX, this.innerWidth, this.innerY, this.innerHeight, this.radiusX, this.endAngle, 1);
                    break;
                case 6:
                    renderer.polygon(points);
                    break;
                case 7:
                    renderer.polyline(points);
                    break;
                case 8:
                    renderer.ellipse(x, y, width, height);
                    break;
                case 9:
                    renderer.arc(x, y, this.cornerRadius, this.innerX, this.innerWidth);
                    break;
                case 10:
                    renderer.box(x, y, 0, width, height, 0);
                    break;
                case 11:
                    renderer.x(x, y, this.cornerRadius);
                    break;
                case 12:
                    renderer.cone(x, y, 0, this.cornerRadius, height);
                    break;
                case 13:
                    // Rounded rectangle anchored at 0,0 of the current transform: for width 100,
                    // height 40 and corner 10, it draws rectangles (0,10,100,20) and (10,0,80,40)
                    // and circles at (10,10), (10,30), (90,10) and (90,30).
                    renderer.rect(0, this.cornerRadius, width, height - this.cornerRadius * 2);
                    renderer.rect(this.cornerRadius, 0, width - this.cornerRadius * 2, height);
                    renderer.circle(this.cornerRadius, this.cornerRadius, this.cornerRadius);
                    renderer.circle(this.cornerRadius, height - this.cornerRadius, this.cornerRadius);
                    renderer.circle(width - this.cornerRadius, this.cornerRadius, this.cornerRadius);
                    renderer.circle(width - this.cornerRadius, height - this.cornerRadius, this.cornerRadius);
                    break;
            }

            // The renderer is ended before the batch begins again, so only one of them is drawing
            // at a time.
            renderer.end();
            _batch.begin();
        }
    }
}
