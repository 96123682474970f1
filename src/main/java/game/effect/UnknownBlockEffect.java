package game.effect;

import app.game.App;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import e.c.a.w.g_2;
import e.c.a.w.n;
import e.c.a.y.a.b;
import e.c.a.y.a.e_2;

public class UnknownBlockEffect extends e_2 {
    public static void showUnknownBlock(){
        // Input stays locked until the last callback in the action chain below runs; if that chain
        // never finishes, input is never unlocked.
        GameScreen.getInstance().lockInput();
        GameScreen.getInstance().B0(e.c.a.y.a.i.disabled);
        HeaderPanel.getInstance().nextBlockItem.B0(e.c.a.y.a.i.disabled);
        final UnknownBlockEffect unknownBlockEffect = new UnknownBlockEffect();
        b iconTile = new e.c.a.y.a.k.e_2(App.assets().getRegion("unknown_block"));
        unknownBlockEffect.M0(iconTile);
        App.context().getStage().S(unknownBlockEffect);
        unknownBlockEffect.z0(iconTile.R(), iconTile.H());
        unknownBlockEffect.x0(0);
        unknownBlockEffect.s0(1);
        unknownBlockEffect.v0(App.context().getStage().j0()/2, App.context().getStage().g0()/2, 1);
        // Float division: a zero width here yields Infinity or NaN instead of throwing.
        float scaleTo = (HeaderPanel.getInstance().nextBlockItem.board.R()/unknownBlockEffect.R());
        System.out.println("scaleTo "+ scaleTo);
        float moveToX = (HeaderPanel.getInstance().nextBlockItem.T(16) - unknownBlockEffect.R());
        float moveToY = (HeaderPanel.getInstance().nextBlockItem.V(1) - (unknownBlockEffect.H()/2));
        // the shared vector is reused as scratch and converted in place to stage coordinates
        n target = n.e;
        target.p(moveToX, moveToY);
        HeaderPanel.getInstance().a0(App.context().getStage().i0(), target);
        // target.c and target.d are passed as plain floats while the chain is built, so later
        // reuse of the shared vector does not move this effect.
        unknownBlockEffect.r(e.c.a.y.a.j.a.C(e.c.a.y.a.j.a.w(1, 1, .5f, g_2.i),
                e.c.a.y.a.j.a.e(.3f),
                e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.l(target.c, target.d, .7f),
                        e.c.a.y.a.j.a.v(scaleTo, scaleTo, .7f)),
                e.c.a.y.a.j.a.t(() -> {
                    // The item is locked before its value is set.
                    HeaderPanel.getInstance().nextBlockItem.setLocked(true);
                    // The value is always a power of two; the cast truncates Math.pow's double
                    // result.
                    int value = (int)(Math.pow(2, e.c.a.w.h_2.n(1, 6)));
                    HeaderPanel.getInstance().nextBlockItem.setValue(value);
                }),
                e.c.a.y.a.j.a.c(0f, .5f),
                e.c.a.y.a.j.a.t(() -> {
                    GameScreen.getInstance().unlockInput();
                    GameScreen.getInstance().B0(e.c.a.y.a.i.enabled);
                    HeaderPanel.getInstance().nextBlockItem.B0(e.c.a.y.a.i.enabled);
                    // Removed only after input and both panels are re-enabled.
                    unknownBlockEffect.h0();
                })
        ));
    }
}
