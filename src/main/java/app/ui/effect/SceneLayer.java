package app.ui.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A layer of T actors; each actor is added with its own delay.
 */
public interface SceneLayer<T extends Actor> {
    void addActor(float delay, T actor);
    void setBackground(Batch background, float opacity);
    void setLayer(int value);
    void setBounds(int index, float x, float y, float width, float height);
    void dispose();
}
