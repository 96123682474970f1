/*
 * Wraps a particle effect in a scene2d Actor so that the stage can drive it. The constructor picks
 * the effect by type code and places it at (x, y). start() must then attach the actor to the
 * stored group and start the emitter. From then on, each act() moves the particles to the actor's
 * position and advances them, and draw() renders them until they finish. When the effect
 * completes, act() removes the actor, which also frees the pooled effect.
 */
package game.effect;

import app.game.App;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BlockEffect extends Actor {
    /**
     * These codes are compared in the constructor; any other value keeps the empty ParticleEffect
     * created first.
     */
    public static int typeNewBlock = 1;
    public static int typeFirework = 2;


    public ParticleEffect particles;
    public ParticleEffectPool effectPool;
    public ParticleEffectPool.PooledEffect pooledEffect;
    public Group parent;
    /**
     * The group is only stored here, so nothing is updated or drawn until start() adds the actor
     * to it.
     */
    public BlockEffect(int type, float x, float y, Group parent) {
        this.parent = parent;
        particles = new ParticleEffect();
        // The pool and pooledEffect are built from this first ParticleEffect, not from the effect
        // loaded below.
        effectPool = new ParticleEffectPool(particles, 0, 100);
        pooledEffect = effectPool.obtain();
        setPosition(x, y);
        // load the particle effect for the requested type
        if (type == typeNewBlock){
            particles = App.getAssets().loadEffect("newblock");
        } else if (type==typeFirework){
            particles = App.getAssets().loadEffect("firework");
        }
        // Places the particles at the spawn point now, so they are already there before the first
        // act() call.
        particles.setPosition(x, y);
    }
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The same isComplete() check that stops drawing also removes the actor in act().
        if(!particles.isComplete()){
            particles.draw(batch);
        }
        else{
            particles.dispose();
        }
    }
    /**
     * Adding the actor first makes the stage call act() and draw() on it; starting the emitter
     * then begins the effect.
     */
    public void start(){
        parent.addActor(this);
        //start particle effect
        particles.start();
    }

    @Override
    public boolean remove() {
        if (pooledEffect != null)
            pooledEffect.free();
        return super.remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Copying the actor position each frame lets actions that move the actor carry the
        // particles along.
        particles.setPosition(getX(), getY());
        particles.update(delta);
        if (particles.isComplete()){
            remove();
        }
    }
    @Override
    public void setScale(float scale) {
        // The scale goes to the particles only; super is not called, so the actor's own scaleX and
        // scaleY stay unchanged.
        particles.scaleEffect(scale);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        particles.scaleEffect(scaleX, scaleY);
    }

}
