package app.ui.effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Implementations take a requested move x, y of the actor inside its container and return the
 * move to make.
 */
public interface ActorFactory<T extends Actor, C extends Group>{
    Vector2 resolve(float x, float y, T actor, C container);
}
