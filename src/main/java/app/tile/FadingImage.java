package app.tile;

import app.ui.ShapeGroup;
import e.c.a.u.s.a;

public class FadingImage extends e.c.a.y.a.e_2 {

    public boolean fading = false;
    public float alpha = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    public e.c.a.u.m sprite;
    public e.c.a.u.b tint;

    /**
     * alpha starts at 0, so nothing shows until startFading.
     */
    public FadingImage(int sizeX, int sizeY, e.c.a.u.b color){
        super();
        z0(sizeX, sizeY);
        s0(1);

        sprite = new e.c.a.u.m(ShapeGroup.createRoundRect(sizeX,sizeY,10, e.c.a.u.b.e));
        tint = color;
    }

    @Override
    public void A(a batch, float parentAlpha) {
        if(fading){
            // The decrease is per draw call, not per unit of time. Starting from 0.3, it takes 60
            // draws to reach zero.
            alpha -= 0.005;
            if(alpha<=0) fading = false;
        }
        // Only the alpha field sets transparency. tint's own alpha and parentAlpha are not used.
        batch.J(tint.a, tint.b, tint.c, alpha);
        batch.q(sprite, offsetX, offsetY);
    }

    public void startFading(float offX, float offY){
        fading = true;
        alpha = 0.3f;
        offsetX = offX;
        offsetY = offY;
    }

    @Override
    public void m0(float r, float g, float b, float a) {
        // Replaces tint with a new object instead of changing the one passed to the constructor.
        tint = new e.c.a.u.b(r, g, b, a);
    }
}
