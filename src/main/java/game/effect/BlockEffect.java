package game.effect;

import com.badlogic.gdx.utils.Array;

import app.game.App;
import e.c.a.u.s.f_2;
import e.c.a.u.s.g_2;
import e.c.a.y.a.b;
import e.c.a.y.a.e_2;

public class BlockEffect extends b {
    public static int typeNewBlock = 1;
    public static int typeFirework = 2;


    public f_2 particles;
    public g_2 effectPool;
    public g_2.a pooledEffect;
    public e_2 parent;
    public BlockEffect(int type, float x, float y, e_2 parent) {
        new Array<>();
        this.parent = parent;
        particles = new f_2();
        // The pool and pooledEffect are built from this first f_2, not from the effect loaded
        // below.
        effectPool = new g_2(particles, 0, 100);
        pooledEffect = (g_2.a) effectPool.obtain();
        u0(x, y);
        // load the particle effect for the requested type
        if (type == typeNewBlock){
            particles = App.assets().loadEffect("newblock");
        } else if (type==typeFirework){
            particles = App.assets().loadEffect("firework");
        }
        particles.W(x, y);
    }
    @Override
    public void A(e.c.a.u.s.a batch, float parentAlpha) {
        super.A(batch, parentAlpha);
        // The same l() check that stops drawing also removes the actor in q().
        if(!particles.l()){
            particles.i(batch);
        }
        else{
            particles.dispose();
        }
    }
    public void removeEffect(){
        parent.M0(this);
        //start particle effect
        particles.X();
    }

    @Override
    public boolean h0() {
        // The pooled effect is handled before the normal removal.
        if (pooledEffect != null)
            pooledEffect.Z();
        return super.h0();
    }

    @Override
    public void q(float delta) {
        super.q(delta);
        particles.W(S(), U());
        particles.Y(delta);
        if (particles.l()){
            h0();
        }
    }
    /**
     * The scale overrides go only to the particles and never call super.
     */
    @Override
    public void x0(float scale) {
        particles.T(scale);
    }

    @Override
    public void y0(float scaleX, float scaleY) {
        particles.U(scaleX, scaleY);
    }

}
