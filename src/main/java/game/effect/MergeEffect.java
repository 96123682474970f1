package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.game.App;
import app.ui.effect.SceneLayer;

/**
 * Up to seven pooled effects per tile. Each slot stays null until setLayer fills it, and is
 * emptied when its effect completes or dispose runs.
 */
public class MergeEffect implements SceneLayer {

    public ParticleEffectPool.PooledEffect mergeFrom;
    public ParticleEffectPool.PooledEffect mergeFrom1;
    public ParticleEffectPool.PooledEffect mergeTo;
    public ParticleEffectPool.PooledEffect mergeCombo;
    public ParticleEffectPool.PooledEffect dropBlock;
    public ParticleEffectPool.PooledEffect hammer;
    public ParticleEffectPool.PooledEffect select;

    @Override
    public void addActor(float delta, Actor layer) {
        // Every filled slot is moved to the point S() + R() / 2, U() + H() / 2 of the given actor
        // and advanced by delta.
        if (mergeFrom != null) {
            mergeFrom.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            mergeFrom.update(delta);
        }
        if (mergeTo != null) {
            mergeTo.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            mergeTo.update(delta);
        }
        if (mergeFrom1 != null) {
            mergeFrom1.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            mergeFrom1.update(delta);
        }
        if (dropBlock != null) {
            dropBlock.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            dropBlock.update(delta);
        }
        if (mergeCombo != null) {
            mergeCombo.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            mergeCombo.update(delta);
        }

        if (hammer != null) {
            hammer.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            hammer.update(delta);
        }

        if (select != null) {
            select.setPosition(layer.getX() + layer.getWidth() / 2, layer.getY() + layer.getHeight() / 2);
            select.update(delta);
        }
    }

    @Override
    public void setBackground(Batch batch, float alpha) {
        // Draw order is mergeTo, mergeFrom1, mergeFrom, dropBlock, mergeCombo, hammer, select, so
        // later ones draw over earlier ones. A completed effect is skipped and its slot emptied.
        if (mergeTo != null) {
            if (!mergeTo.isComplete()) {
                mergeTo.draw(batch);
            } else {
                mergeTo = null;
            }
        }
        if (mergeFrom1 != null) {
            if (!mergeFrom1.isComplete()) {
                mergeFrom1.draw(batch);
            } else {
                mergeFrom1 = null;
            }
        }
        if (mergeFrom != null) {
            if (!mergeFrom.isComplete()) {
                mergeFrom.draw(batch);
            } else {
                mergeFrom = null;
            }
        }
        if (dropBlock != null) {
            if (!dropBlock.isComplete()) {
                dropBlock.draw(batch);
            } else {
                dropBlock = null;
            }
        }
        if (mergeCombo != null) {
            if (!mergeCombo.isComplete()) {
                mergeCombo.draw(batch);
            } else {
                mergeCombo = null;
            }
        }
        if (hammer != null) {
            if (!hammer.isComplete()) {
                hammer.draw(batch);
            } else {
                hammer = null;
            }
        }
        if (select != null) {
            if (!select.isComplete()) {
                select.draw(batch);
            } else {
                select = null;
            }
        }
    }

    @Override
    public void setBounds(int layerId, float r, float g, float b, float a) {
        // Only ids 1, 2 and 4 take a tint, written into the first three entries of each emitter's
        // j().f(); for id 4, only the first emitter. The slot must already be filled, or the null
        // dereference throws, so call setLayer with the same id first.
        if (layerId == 1) {
            for (ParticleEmitter region : mergeFrom.getEmitters()) {
                region.getTint().getColors()[0] = r;
                region.getTint().getColors()[1] = g;
                region.getTint().getColors()[2] = b;
            }
        } else if (layerId == 2) {
            for (ParticleEmitter region : mergeTo.getEmitters()) {
                region.getTint().getColors()[0] = r;
                region.getTint().getColors()[1] = g;
                region.getTint().getColors()[2] = b;
            }
        } else if (layerId == 4) {
            dropBlock.getEmitters().get(0).getTint().getColors()[0] = r;
            dropBlock.getEmitters().get(0).getTint().getColors()[1] = g;
            dropBlock.getEmitters().get(0).getTint().getColors()[2] = b;
        }
    }

    @Override
    public void setLayer(int id) {
        // A merge source and target never run together: starting one frees the other's running
        // effects first. Unknown ids do nothing.
        if (id == 1) { // mergeFrom
            if (mergeTo != null) {
                mergeTo.free();
                mergeTo = null;
            }
            mergeFrom = App.getAssets().getEffectPool("merge_from").obtain();
            mergeFrom1 = App.getAssets().getEffectPool("merge_from1").obtain();
        } else if (id == 2) {
            if (mergeFrom != null) {
                mergeFrom.free();
                mergeFrom = null;
            }
            if (mergeFrom1 != null) {
                mergeFrom1.free();
                mergeFrom1 = null;
            }
            mergeTo = App.getAssets().getEffectPool("merge_to").obtain();
        } else if (id == 3) {
            mergeCombo = App.getAssets().getEffectPool("merge_combo").obtain();
        } else if (id == 4) {
            dropBlock = App.getAssets().getEffectPool("dropblock").obtain();
        } else if (id == 5) {
            hammer = App.getAssets().getEffectPool("hammer").obtain();
        } else if (id == 6) {
            select = App.getAssets().getEffectPool("select").obtain();
        }
    }

    @Override
    public void dispose() {
        if (mergeTo != null) {
            mergeTo.free();
            mergeTo = null;
        }
        if (mergeFrom1 != null) {
            mergeFrom1.free();
            mergeFrom1 = null;
        }
        if (mergeFrom != null) {
            mergeFrom.free();
            mergeFrom = null;
        }
        if (dropBlock != null) {
            dropBlock.free();
            dropBlock = null;
        }
        if (mergeCombo != null) {
            mergeCombo.free();
            mergeCombo = null;
        }
        if (hammer != null) {
            hammer.free();
            hammer = null;
        }
        if (select != null) {
            select.free();
            select = null;
        }
    }
}
