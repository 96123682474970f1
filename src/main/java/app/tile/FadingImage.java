/*
 * Draws a texture built once from ShapeGroup.createRoundRect at the group's size, tinted with
 * tint's color and drawn at the field alpha. startFading sets alpha to 0.3 and records the draw
 * offsets. Each draw call then lowers alpha by 0.005, so the fade lasts about 60 draw calls,
 * counted by frames rather than elapsed time.
 */
package app.tile;

import app.ui.ShapeGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class FadingImage extends Group {

    public boolean fading = false;
    public float alpha = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    public Texture sprite;
    public Color tint;

    public FadingImage(int sizeX, int sizeY, Color color){
        super();
        setSize(sizeX, sizeY);
        setOrigin(Align.center);

        sprite = new Texture(ShapeGroup.createRoundRect(sizeX,sizeY,10, Color.WHITE));
        tint = color;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(fading){
            alpha -= 0.005;
            if(alpha<=0) fading = false;
        }
        batch.setColor(tint.r, tint.g, tint.b, alpha);
        batch.draw(sprite, offsetX, offsetY);
    }

    public void startFading(float offX, float offY){
        fading = true;
        alpha = 0.3f;
        offsetX = offX;
        offsetY = offY;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        // Replaces tint instead of the actor's color. The a value is kept in tint but never drawn,
        // since draw always supplies the alpha field.
        tint = new Color(r, g, b, a);
    }
}
