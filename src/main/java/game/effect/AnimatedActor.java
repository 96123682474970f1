package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.App;

/**
 * An image carrying its own pooled particle effect, kept at offset 40, 35 each update. The actor
 * removes itself once the effect completes.
 */
public class AnimatedActor extends Image {

    public ParticleEffectPool.PooledEffect anim;

    public AnimatedActor(String picKey, String animKey) {
        super(App.getAssets().getRegion(picKey));
        anim = App.getAssets().getEffectPool(animKey).obtain();
    }

    @Override
    public void A(Batch batch, float parentAlpha) {
        if (!anim.l()) {
            anim.i(batch);
        }  else {
            h0();
        }
        super.A(batch, parentAlpha);
    }

    @Override
    public boolean h0() {
        anim.Z();
        return super.h0();
    }

    @Override
    public void q(float dt) {
        super.q(dt);
        anim.W(S() + 40, U() + 35);
        anim.Y(dt);
        anim.U(N(), O());
    }
}
