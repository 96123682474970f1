package app.ui;

import e.c.a.u.s.Batch;
import e.c.a.u.s.o;
import e.c.a.y.a.k.e_2;
import app.game.App;

public class GrayscaleGroup extends e_2 {
    public float grayness = 0.0f;

    public void setGrayness(float grayness) {
        this.grayness = grayness;
    }

    public GrayscaleGroup(o view) {
        super(view);
    }

    public GrayscaleGroup(e.c.a.u.s.e_2 actor) {
        super(actor);
    }

    @Override
    public void A(Batch _batch, float parentAlpha) {
        // Zero grayness draws the children as usual, with no shader change.
        if (this.grayness == 0) {
            super.A(_batch, parentAlpha);
            return;
        }
        _batch.g();
        _batch.j(App.getGrayShader());
        _batch.I();
        // The uniform is set after the gray shader is installed, on every draw.
        App.getGrayShader().e0("u_grayness", this.grayness);
        super.A(_batch, parentAlpha);
        _batch.g();
        // The shader is cleared again so drawing after this group is not gray.
        _batch.j(null);
        _batch.I();
    }
}
