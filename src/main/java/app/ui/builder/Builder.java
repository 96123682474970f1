/*
 * Contract for builders that return a configured scene2d actor.
 */
package app.ui.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface Builder<T extends Actor> {
	T build();
}
