/*
 * Static scene2d helpers: building the control points for a curved arrow path, making a
 * screen-sized translucent black overlay from a one-pixel texture, measuring a label's text,
 * finding an actor's centre in the current screen's root coordinates, and formatting integers with
 * dot-grouped thousands. The overlay and the centre lookup both depend on
 * App.getMainScreen().getCurrentScreen().
 */
package app.game;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ShapeUtils {
    /**
     * Builds a curve that bows to one side of the straight line: p2 and p3 lie at 2/6 and 4/6 of
     * the way along, each pushed sideways by a sixth of the length. Example: start (0,0), end
     * (60,0) gives p2 (20,10) and p3 (40,10). Repeating the ends makes an open Catmull-Rom spline
     * run exactly from start to end.
     */
    public static float addArrowPoints(Vector2 start, Vector2 end, Array<Vector2> points){
        //perpendicular points
        float direction = end.x >= start.x ? 90 : -90;
        Vector2 size = end.cpy().sub(start.x,start.y);
        float arrowW = size.len();
        float size1 = arrowW / 6.f;
        //start
        Vector2 p1 = new Vector2(start.x,start.y);
        Vector2 r1p1 = end.cpy().sub(start.x,start.y).rotateDeg(direction)
                .nor().scl(size1);
        Vector2 p2 = end.cpy().sub(start.x,start.y)
                .nor().setLength(2*size1).add(r1p1).add(start.x,start.y);
        Vector2 p3 = end.cpy().sub(start.x,start.y)
                .nor().setLength(4 * size1).add(r1p1).add(start.x,start.y);
        Vector2 p4 = new Vector2(end.x,end.y);

        // Start and end each go in twice (p1, p1.cpy(), p4, p4.cpy()), so six points are appended.
        points.addAll(p1,p1.cpy(),p2,p3,p4,p4.cpy());
        // Returns size.len() times 300/200, e.g. 100 gives 150.
        return size.len() / 200.f * 300;
    }
    public static Image createAlphaImage(float alpha) {
        // A copy is taken so that setting alpha does not alter the shared Color.BLACK constant.
        Color c = Color.BLACK.cpy();
        c.a = alpha;
        Texture t = createSolidTexture(c);
        Image p = new Image(new TextureRegionDrawable(t));
        p.setSize(App.getMainScreen().getCurrentScreen().getWidth(),App.getMainScreen().getCurrentScreen().getHeight());
        return p;
    }

    public static Texture createSolidTexture(Color color) {
        Pixmap pixmap =
                new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0,0,1,1);
        // The pixels are uploaded into the texture, so the pixmap can be disposed at once; the
        // caller owns the returned texture.
        Texture t = new Texture(pixmap);
        pixmap.dispose();
        return t;
    }
    public static GlyphLayout getTextLayout(Label label){
        return new GlyphLayout(label.getStyle().font,label.getText());
    }
   public static Vector2 getStageCenter(Actor actor){
        // Vector2.Zero is a shared static vector, so callers must not modify the result in this
        // case.
        if (actor == null)return Vector2.Zero;
        Actor parent = actor.getParent();
        Group root =  App.getMainScreen().getCurrentScreen().getRoot();
        Vector2 center = new Vector2();
        // The centre is first taken in the parent's coordinates, since getX and getY are relative
        // to the parent. Example: x 10, y 20, size 40 by 60 gives (30, 50) before conversion.
        center.set(actor.getX() + actor.getWidth() / 2.f, actor.getY() + actor.getHeight() / 2.f);
        parent.localToAscendantCoordinates(root,center);
        return center.cpy();

    }
    /**
     * Works on the decimal string without its sign, which also handles Integer.MIN_VALUE. Example
     * 1234567: blocks ".567" and ".234", remainder "1", giving "1.234.567". Example 123456: the
     * last full block gets no leading dot, giving "123.456".
     */
    public static String formatNumber(int number){
        StringBuilder builder = new StringBuilder();
        //do blocks of 3
        String num = String.valueOf(number);
        boolean isNegative = false;
        if (number < 0){
            isNegative = true;
            num = num.substring(1);
        }
        final int BLOCK = 3;
        while (num.length() / BLOCK > 0){
            String block = num.substring(num.length()-BLOCK);
            // True only for the last full block when the length is a multiple of three, so no
            // leading dot appears.
            if (num.length() / BLOCK == 1 && num.length() % BLOCK == 0){
                builder.insert(0,block);
            }
            else {
                builder.insert(0,"." + block);
            }
            num = num.substring(0,num.length()-BLOCK);

        }
        builder.insert(0,num);
        if (isNegative)builder.insert(0,"-");
        return builder.toString();
    }
}
