package app.ui.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Particle effects that follow a T actor: play starts one by id, setTint colours it, update moves
 * them to the actor and advances them, draw draws them.
 */
public interface SceneLayer<T extends Actor> {
    void update(float delta, T actor);
    void draw(Batch batch, float parentAlpha);
    void play(int effectId);
    void setTint(int effectId, float r, float g, float b, float a);
    void dispose();
}
