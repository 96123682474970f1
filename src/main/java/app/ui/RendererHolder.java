/*
 * Holds one shared ShapeRenderer, created at class load with room for 1000 vertices.
 */
package app.ui;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class RendererHolder {
    public static ShapeRenderer getRenderer(){
        return renderer;
    }
    public static ShapeRenderer renderer = new ShapeRenderer(1000);
}
