package app.action;

import e.c.a.y.a.Action;
import e.c.a.y.a.Actor;
import e.c.a.y.a.j.Actions;

/** An action whose result each step is the result of its condition. */
public class PredicateAction extends Action {
	@FunctionalInterface
	public interface Condition {
		/** Returning false keeps the action running, so the condition is asked again on the next step. */
		boolean test (float delta, Actor actor);
	}

	public Condition condition;

	@Override
	public boolean a (float delta) {
		// The condition receives the actor this action is attached to as a_4.
		return condition.test(delta, a_4);
	}

	public static PredicateAction of (Condition condition) {
		// The condition is set right after creation; an action left without one throws on its
		// first step.
		PredicateAction action = Actions.a(PredicateAction.class);
		action.condition = condition;
		return action;
	}
}
