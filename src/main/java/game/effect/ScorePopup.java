package game.effect;

import app.game.App;
import app.game.board.HeaderPanel;
import app.tile.NumberTile;
import app.game.ShapeUtils;
import e.c.a.g_2;
import e.c.a.u.s.d_2;
import e.c.a.w.n;
import e.c.a.y.a.b;
import e.c.a.y.a.e_2;

public class ScorePopup extends e_2 {

    /**
     * show + number ontop of selected block
     */
    public static ScorePopup showFloatingNumber(NumberTile numberTile){
        final ScorePopup scorePopup = new ScorePopup();
        e.c.a.y.a.h_2 stage = App.context().getStage();
        n start, end;
        // If the position lookup throws, the error is logged and start falls back to whatever the
        // shared vector currently holds.
        try {
            b parent = numberTile.L();
            e_2 root = stage.i0();
            start = n.e;
            start.p(numberTile.S(), numberTile.U());
            parent.a0(root, start);
            start = start.b();
        } catch (Exception e){
            g_2.a.b("Exception", e.toString());
            start = n.e;
        }
        scorePopup.v0(start.c, start.d, 1);
        e.c.a.y.a.k.h_2.a style = new e.c.a.y.a.k.h_2.a();
        style.a = App.assets().getFont("font_number");
        e.c.a.y.a.k.h_2 label = new e.c.a.y.a.k.h_2("+"+numberTile.value, style);
        d_2 size = ShapeUtils.getActorSize(label);
        scorePopup.M0(label);
        scorePopup.z0(size.b_3, size.c);

        scorePopup.x0(0f);
        scorePopup.s0(1);

        end = n.e;
        // Subtracting half the popup width centres it, e.g. a 40-wide popup shifts 20 left.
        end.p(HeaderPanel.getInstance().scoreItem.T(1) - scorePopup.R()/2, HeaderPanel.getInstance().scoreItem.U());
        HeaderPanel.getInstance().a0(stage.i0(), end);

        scorePopup.r(e.c.a.y.a.j.a.A(
                e.c.a.y.a.j.a.n(
                        e.c.a.y.a.j.a.k(0f, numberTile.R(), .6f, e.c.a.w.g_2.d),
                        e.c.a.y.a.j.a.v(0.9f, 0.9f, .5f)
                ),
                e.c.a.y.a.j.a.m(end.c, end.d, .4f, e.c.a.w.g_2.d),
                e.c.a.y.a.j.a.w(0f, 0f, .5f, e.c.a.w.g_2.h),
                e.c.a.y.a.j.a.t(() -> {
                    HeaderPanel.getInstance().animateScore();
                    scorePopup.h0();
                })));
        // Added to the stage only after its actions are attached; the popup is also returned to
        // the caller.
        stage.S(scorePopup);
        return scorePopup;
    }
}
