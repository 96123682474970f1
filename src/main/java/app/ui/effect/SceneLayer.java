package app.ui.effect;

import e.c.a.y.a.b;

/**
 * A layer of T actors; each actor is added with its own delay.
 */
public interface SceneLayer<T extends b> {
    void addActor(float delay, T actor);
    void setBackground(e.c.a.u.s.a background, float opacity);
    void setLayer(int value);
    void setBounds(int index, float x, float y, float width, float height);
    void dispose();
}
