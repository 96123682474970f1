package app.ui.builder;

import e.c.a.y.a.Actor;

public interface Builder<T extends Actor> {
	/**
	 * Returns a new actor configured from the builder's current settings.
	 */
	T build();
}
