package app.ui.dialog;

import e.c.a.u.s.o;
import e.c.a.w.n;
import e.c.a.y.a.e_2;
import e.c.a.y.a.f_2;
import e.c.a.y.a.l.d_2;
import e.c.a.y.a.l.m;
import com.game.App;

/**
 * Hint overlay with a step background, a direction arrow, a pulsing circle and a hand. Any tap on
 * it hides it.
 */
public class TutorialHint extends e_2 {
    public e.c.a.y.a.k.e_2 stepBackground;
    public e.c.a.y.a.k.e_2 arrow;
    public e.c.a.y.a.k.e_2 circle;

    public TutorialHint(final float width, final float height) {
        // Hides the hint after the parent listener's handling runs.
        this.t(new d_2() {
            @Override
            public void k(final f_2 event, final float x, final float y, final int pointer, final int button) {
                super.k(event, x, y, pointer, button);
                TutorialHint.this.D0(false);
            }
        });
        this.stepBackground = new e.c.a.y.a.k.e_2(App.getAssets().getDrawable("bg_step"));
        this.stepBackground.z0(width, height);
        // The group takes the background's size, so its bounds match the visible frame.
        this.z0(this.stepBackground.R(), this.stepBackground.H());
        this.arrow = new e.c.a.y.a.k.e_2(App.getAssets().getRegion("arrow_down"));
        // The arrow and the hand are offset from the same background point by their own heights,
        // in opposite directions.
        this.arrow.v0(this.stepBackground.T(1), this.stepBackground.V(1) + this.arrow.H(), (int)1);
        final e.c.a.y.a.k.e_2 hand = new e.c.a.y.a.k.e_2(App.getAssets().getRegion("hand"));
        hand.u0(this.stepBackground.T(1), this.stepBackground.V(1) - hand.H());
        this.circle = new e.c.a.y.a.k.e_2(App.getAssets().getRegion("circle"));
        // The circle is placed on the hand.
        this.circle.v0(hand.S(), hand.V(2), (int)1);
        this.circle.s0(1);
        this.M0(this.stepBackground);
        this.M0(this.arrow);
        this.M0(this.circle);
        this.M0(hand);
    }

    public void hideHint() {
        this.D0(false);
    }

    /**
     * Direction 1 shows the left arrow and 2 the right arrow. Any other value shows the down
     * arrow.
     */
    public void showDirection(final int direction) {
        this.arrow.D0(true);
        this.stepBackground.D0(true);
        o drawable;
        switch (direction) {
            case 1: {
                drawable = App.getAssets().getRegion("arrow_left");
                break;
            }
            case 2: {
                drawable = App.getAssets().getRegion("arrow_right");
                break;
            }
            default: {
                drawable = App.getAssets().getRegion("arrow_down");
                break;
            }
        }
        this.arrow.Q0(new m(drawable));
        this.D0(true);
        this.circle.w();
        this.circle.x0(0.3f);
        this.circle.r(e.c.a.y.a.j.a.i(e.c.a.y.a.j.a.y(e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.v(2.0f, 2.0f, 1.0f), e.c.a.y.a.j.a.c(0.0f, 1.0f)), e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.u(0.3f, 0.3f), e.c.a.y.a.j.a.b(1.0f)))));
    }

    /**
     * Hides the arrow and background so only the circle and hand remain, positioned at pos.
     */
    public void showAtTarget(final n pos) {
        this.arrow.D0(false);
        this.stepBackground.D0(false);
        this.v0(pos.c, pos.d, 1);
        this.H0(9999);
        this.D0(true);
        this.circle.w();
        this.circle.x0(0.3f);
        this.circle.r(e.c.a.y.a.j.a.i(e.c.a.y.a.j.a.y(e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.v(2.0f, 2.0f, 1.0f), e.c.a.y.a.j.a.c(0.0f, 1.0f)), e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.u(0.3f, 0.3f), e.c.a.y.a.j.a.b(1.0f)))));
    }

    /**
     * Colour goes only to the step background. The group, arrow, circle and hand keep theirs.
     */
    @Override
    public void m0(final float r, final float g, final float b, final float a) {
        this.stepBackground.m0(r, g, b, a);
    }
}
