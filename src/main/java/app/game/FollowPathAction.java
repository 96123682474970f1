package app.game;

import e.c.a.w.b;
import e.c.a.w.n;
import e.c.a.y.a.a;

public class FollowPathAction extends a {
    public b<n> path;
    public float speed;
    public float progress;//0-1
    public n position;
    public boolean rotate;
    public n direction;

    static public FollowPathAction create(n[] points, float speed, boolean rotate) {
        FollowPathAction action = e.c.a.y.a.j.a.a(FollowPathAction.class);
        action.path = new b<n>(points,false) ;
        action.speed = speed;
        action.progress = 0;
        action.position = new n(0,0);
        action.direction = new n(0,0);
        action.rotate = rotate;

        return action;
    }


    @Override
    public boolean a(float delta) {

        // Direction is read at the current progress, before progress advances.
        path.c(direction,progress);
        progress += delta * speed / path.c / direction.j();

        // Once progress reaches 1 the action ends here, so position and rotation are never set for
        // progress 1 itself.
        if (progress >= 1) return true;

        path.f(position,progress);

        this.a_4.u0(position.c, position.d);

        if (rotate)
            this.a_4.w0(direction.g() - 120);

        return false;
    }
}
