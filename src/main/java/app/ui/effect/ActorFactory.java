package app.ui.effect;

import e.c.a.w.n;
import e.c.a.y.a.b;
import e.c.a.y.a.e_2;

/**
 * Implementations get the target width and height together with the actor and its container.
 */
public interface ActorFactory<T extends b, C extends e_2>{
    n create(float width, float height, T actor, C container);
}
