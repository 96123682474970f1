package app.ui.effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Implementations get the target width and height together with the actor and its container.
 */
public interface ActorFactory<T extends Actor, C extends Group>{
    Vector2 create(float width, float height, T actor, C container);
}
