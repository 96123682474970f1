package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import app.game.App;
import app.ui.effect.SceneLayer;
import app.tile.NumberTile;

/**
 * Single-slot drop effect. Every setLayer id starts "dropblock", and setBounds does nothing.
 */
public class DropBlockEffect implements SceneLayer<NumberTile> {

    public ParticleEffectPool.PooledEffect dropAnim;

    @Override
    public void setBackground(Batch batch, float alpha) {
        if (dropAnim != null) {
            // A completed effect is no longer drawn, and its slot is emptied on the next draw.
            if (!dropAnim.isComplete()) {
                dropAnim.draw(batch);
            } else {
                dropAnim = null;
            }
        }
    }

    @Override
    public void setBounds(int layerId, float r, float g, float b, float a) {
    }

    @Override
    public void setLayer(int id) {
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
    public void addActor(float delta, NumberTile layer) {
        if (dropAnim != null) {
            dropAnim.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            dropAnim.update(delta);
        }
    }
}
