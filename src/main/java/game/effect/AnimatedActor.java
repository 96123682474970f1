/*
 * An Image that carries a pooled particle effect. act places the effect 40 right and 35 above the
 * actor's corner, advances it and scales it with the actor. draw renders the effect under the
 * image until it completes and then removes the actor, and remove frees the effect only while the
 * actor still has a parent.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.App;

public class AnimatedActor extends Image {

    public ParticleEffectPool.PooledEffect anim;

    public AnimatedActor(String picKey, String animKey) {
        super(App.getAssets().getRegion(picKey));
        anim = App.getAssets().getEffectPool(animKey).obtain();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!anim.isComplete()) {
            anim.draw(batch);
        }  else {
            remove();
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean remove() {
        if (getParent() != null) anim.free();
        return super.remove();
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        anim.setPosition(getX() + 40, getY() + 35);
        anim.update(dt);
        anim.scaleEffect(getScaleX(), getScaleY());
    }
}
