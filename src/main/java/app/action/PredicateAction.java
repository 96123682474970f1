package app.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/** An action whose result each step is the result of its condition. */
public class PredicateAction extends Action {
	@FunctionalInterface
	public interface Condition {
		/** Returning false keeps the action running, so the condition is asked again on the next step. */
		boolean test (float delta, Actor actor);
	}

	public Condition condition;

	@Override
	public boolean act (float delta) {
		// The condition receives the actor this action is attached to.
		return condition.test(delta, actor);
	}

	public static PredicateAction of (Condition condition) {
		// The condition is set right after creation; an action left without one throws on its
		// first step.
		PredicateAction action = Actions.action(PredicateAction.class);
		action.condition = condition;
		return action;
	}
}
