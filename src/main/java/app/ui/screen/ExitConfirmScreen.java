package app.ui.screen;

import e.c.a.g_2;
import e.c.a.y.a.b;
import e.c.a.y.a.f_2;
import e.c.a.y.a.h_2;
import e.c.a.y.a.k.p;
import e.c.a.y.a.l.d_2;
import e.c.a.y.a.l.m;
import app.App;
import app.game.ShapeUtils;
import app.game.board.CounterPanel;
import app.game.board.HeaderPanel;
import app.game.board.PlayItemsPanel;
import e.d.screen.MainScreen;
import app.ui.dialog.PauseScreen;

/**
 * Shows the header, counter and play items under a 0.9 alpha overlay. The back key toggles the
 * pause panel.
 */
public class ExitConfirmScreen extends h_2 {
    public e.c.a.y.a.k.e_2 overlay;

    public ExitConfirmScreen(MainScreen dataStore) {
        super(dataStore.getDataStore());

        p root = new p();
        root.G1(100);
        root.r1().s(8);
        root.I1(new m(App.getAtlas().findRegion("bg_main")));
        root.q0("rootStage");
        root.j1(true);
        S(root);

        b header = HeaderPanel.getInstance();
        b counter = CounterPanel.getInstance();
        b playItems = PlayItemsPanel.getInstance();

        overlay = ShapeUtils.createAlphaImage(0.9f);
        overlay.O0(true);
        overlay.D0(false);

        root.k1(header).n();
        root.k1(counter).n();
        root.k1(playItems).n();
        root.M0(overlay);

        //setter z index
        counter.H0(3);
        overlay.H0(2);
        header.H0(1);
        playItems.H0(0);
    }

    public void fadeIn() {
        // Reset to 1 first so every run starts from the same value, even if an earlier run was cut
        // short.
        overlay.F().d = 1;
        overlay.r(e.c.a.y.a.j.a.y(
                e.c.a.y.a.j.a.c(0.0f, 0.3f),
                e.c.a.y.a.j.a.t(()->{
                    overlay.D0(false);
                }))
        );
    }

    public void fadeOut() {
        // An empty callback lets fadeOut reuse fadeOutThen.
        fadeOutThen(()->{});
    }

    public void fadeOutThen(final Runnable onFinish) {
        overlay.x();
        overlay.D0(true);
        // Starts from 0 so the tap check below fails until the action has brought d up to 1.
        overlay.F().d  = 0;
        overlay.r(e.c.a.y.a.j.a.c(1.0f, 0.3f));
        overlay.t(new d_2() {
            @Override
            public void k(f_2 event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);

                // Taps made before d reaches 1 do nothing, so onFinish runs only on a tap after
                // the action finishes.
                if (overlay.F().d < 1)
                    return;

                g_2.a.o(onFinish);
            }
        });
    }

    @Override
    public boolean y(int keyCode) {
        // 4 is the back key
        if (keyCode == 4) {
            g_2.a.b(ExitConfirmScreen.class.toString() ,"keyPress: " + keyCode);

            // Back hides the pause panel when it is visible and shows it otherwise.
            if (PauseScreen.getInstance().visible) {
                PauseScreen.getInstance().hidePanel();
            } else {
                PauseScreen.getInstance().show();
            }

        }

        // Every key, including back, is still passed to super.
        return super.y(keyCode);
    }
}
