/*
 * Holds at most one pooled dropblock particle for a tile. play obtains a new effect, update keeps
 * it centred on the tile and advances it, draw renders it until it completes and then drops the
 * reference, and dispose returns it to the pool.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import app.game.App;
import app.ui.effect.SceneLayer;
import app.tile.NumberTile;

/**
 * Single-slot drop effect. Every play id starts "dropblock", and setTint does nothing.
 */
public class DropBlockEffect implements SceneLayer<NumberTile> {

    public ParticleEffectPool.PooledEffect dropAnim;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (dropAnim != null) {
            if (!dropAnim.isComplete()) {
                dropAnim.draw(batch);
            } else {
                dropAnim = null;
            }
        }
    }

    @Override
    public void setTint(int effectId, float r, float g, float b, float a) {
    }

    @Override
    public void play(int effectId) {
        dropAnim = App.getAssets().getEffectPool("dropblock").obtain();
    }

    @Override
    public void dispose() {
        if (dropAnim != null) {
            dropAnim.free();
            dropAnim = null;
        }
    }

    @Override
    public void update(float delta, NumberTile tile) {
        if (dropAnim != null) {
            // Centre of the tile: a 115 tile at 10, 20 gives 67.5, 77.5.
            dropAnim.setPosition(tile.getX() + tile.getWidth() / 2, tile.getY() + tile.getHeight() / 2);
            dropAnim.update(delta);
        }
    }
}
