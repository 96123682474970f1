/*
 * A scene2d action that moves its actor along an open Catmull-Rom spline at a roughly constant
 * speed, optionally turning it to face the direction of travel. create obtains a pooled instance
 * and resets its state, and act then advances it once per frame until the spline's end is reached.
 */
package app.game;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FollowPathAction extends Action {
    public CatmullRomSpline<Vector2> path;
    public float speed;
    public float progress;//0-1
    public Vector2 position;
    public boolean rotate;
    public Vector2 direction;

    static public FollowPathAction create(Vector2[] points, float speed, boolean rotate) {
        // Actions.action takes the instance from the scene2d pool, so every field is reassigned
        // below rather than trusting old values.
        FollowPathAction action = Actions.action(FollowPathAction.class);
        action.path = new CatmullRomSpline<Vector2>(points,false) ;
        action.speed = speed;
        action.progress = 0;
        action.position = new Vector2(0,0);
        action.direction = new Vector2(0,0);
        action.rotate = rotate;

        return action;
    }


    @Override
    public boolean act(float delta) {

        path.derivativeAt(direction,progress);
        // The derivative is measured per span, so dividing by spanCount and its length turns
        // distance into spline parameter. Example: speed 200, delta 0.016, 4 spans and a
        // derivative length of 100 give 3.2 / 4 / 100 = 0.008.
        progress += delta * speed / path.spanCount / direction.len();

        // Progress stops at 1, so the frame that reaches it places the actor at the path's end and
        // ends the action.
        progress = Math.min(progress, 1);

        path.valueAt(position,progress);

        this.actor.setPosition(position.x, position.y);

        if (rotate)
            this.actor.setRotation(direction.angleDeg() - 120);

        return progress >= 1;
    }
}
