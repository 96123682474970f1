/*
 * A per-tile particle layer with seven named slots. play(id) fills a slot from a named pool,
 * update keeps every filled slot centred on the actor and advances it, draw renders each slot
 * until its effect completes, and dispose frees whatever is still held. Ids 1 and 2 exclude each
 * other: starting a merge source frees a running merge target, and starting a target frees both
 * source slots. It implements the raw SceneLayer type, so update accepts any Actor. NumberTile
 * drives it with ids 1, 2, 3 and 5.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.game.App;
import app.ui.effect.SceneLayer;

/**
 * Up to seven pooled effects per tile. Each slot stays null until play fills it, and is
 * emptied when its effect completes or dispose runs.
 */
public class MergeEffect implements SceneLayer {

    /**
     * mergeFrom and mergeFrom1 are always filled together by play(1) and cleared together by
     * play(2).
     */
    public ParticleEffectPool.PooledEffect mergeFrom;
    public ParticleEffectPool.PooledEffect mergeFrom1;
    public ParticleEffectPool.PooledEffect mergeTo;
    public ParticleEffectPool.PooledEffect mergeCombo;
    public ParticleEffectPool.PooledEffect dropBlock;
    public ParticleEffectPool.PooledEffect hammer;
    public ParticleEffectPool.PooledEffect select;

    @Override
    public void update(float delta, Actor actor) {
        // Every filled slot is moved to the point getX() + getWidth() / 2, getY() + getHeight() / 2
        // of the given actor and advanced by delta.
        if (mergeFrom != null) {
            mergeFrom.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            mergeFrom.update(delta);
        }
        if (mergeTo != null) {
            mergeTo.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            mergeTo.update(delta);
        }
        if (mergeFrom1 != null) {
            mergeFrom1.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            mergeFrom1.update(delta);
        }
        if (dropBlock != null) {
            dropBlock.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            dropBlock.update(delta);
        }
        if (mergeCombo != null) {
            mergeCombo.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            mergeCombo.update(delta);
        }

        if (hammer != null) {
            hammer.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            hammer.update(delta);
        }

        if (select != null) {
            select.setPosition(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
            select.update(delta);
        }
    }

    /**
     * Slots are drawn in the order target, both sources, drop, combo, hammer, select, so later
     * slots appear on top. A completed slot is emptied on the first draw after it completes, and
     * update skips it from then on.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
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
    public void setTint(int effectId, float r, float g, float b, float a) {
        // Only ids 1, 2 and 4 take a tint, written into the first three entries of each emitter's
        // getTint().getColors(); for id 4, only the first emitter. The slot must already be
        // filled, or the null dereference throws, so call play with the same id first.
        if (effectId == 1) {
            for (ParticleEmitter emitter : mergeFrom.getEmitters()) {
                emitter.getTint().getColors()[0] = r;
                emitter.getTint().getColors()[1] = g;
                emitter.getTint().getColors()[2] = b;
            }
        } else if (effectId == 2) {
            for (ParticleEmitter emitter : mergeTo.getEmitters()) {
                emitter.getTint().getColors()[0] = r;
                emitter.getTint().getColors()[1] = g;
                emitter.getTint().getColors()[2] = b;
            }
        } else if (effectId == 4) {
            dropBlock.getEmitters().get(0).getTint().getColors()[0] = r;
            dropBlock.getEmitters().get(0).getTint().getColors()[1] = g;
            dropBlock.getEmitters().get(0).getTint().getColors()[2] = b;
        }
    }

    /**
     * Ids outside 1 to 6 do nothing. Ids 3 to 6 fill their own slot and touch no other slot.
     */
    @Override
    public void play(int effectId) {
        if (effectId == 1) { // mergeFrom
            // The target is freed before the sources are obtained, so a tile never shows a merge
            // source and a merge target at the same time.
            if (mergeTo != null) {
                mergeTo.free();
                mergeTo = null;
            }
            mergeFrom = App.getAssets().getEffectPool("merge_from").obtain();
            mergeFrom1 = App.getAssets().getEffectPool("merge_from1").obtain();
        } else if (effectId == 2) {
            if (mergeFrom != null) {
                mergeFrom.free();
                mergeFrom = null;
            }
            if (mergeFrom1 != null) {
                mergeFrom1.free();
                mergeFrom1 = null;
            }
            mergeTo = App.getAssets().getEffectPool("merge_to").obtain();
        } else if (effectId == 3) {
            mergeCombo = App.getAssets().getEffectPool("merge_combo").obtain();
        } else if (effectId == 4) {
            dropBlock = App.getAssets().getEffectPool("dropblock").obtain();
        } else if (effectId == 5) {
            hammer = App.getAssets().getEffectPool("hammer").obtain();
        } else if (effectId == 6) {
            select = App.getAssets().getEffectPool("select").obtain();
        }
    }

    /**
     * Frees each filled slot to its pool and nulls it, so a second call does nothing.
     */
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
