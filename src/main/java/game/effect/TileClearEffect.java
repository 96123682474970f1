package game.effect;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.App;
import app.game.board.GameScreen;
import app.tile.NumberTile;
import game.manager.InventoryManager;
import app.action.PredicateAction;
import app.ui.ShapeGroup;

/**
 * Full-screen clear animation for one tile. A 0.7 alpha backdrop appears, then a copy of the tile
 * image grows to 1.5 while moving to screen centre, bursts, and is removed.
 */
public class TileClearEffect extends Group {

    public static TileClearEffect create(NumberTile layer) {
        GameScreen.getInstance().lockInput();
        final TileClearEffect holder = new TileClearEffect();
        final ShapeGroup bg = new ShapeGroup();
        bg.updateShape(true, 0, 0, App.getScreen().getViewport().i(), App.getScreen().getViewport().h());
        bg.m0(0, 0, 0, 0.7f);

        final Group stage = new Group();
        App.getScreen().getStage().S(bg);
        App.getScreen().getStage().S(stage);
        stage.z0(layer.R(), layer.H());
        final Actor p = layer.L();
        final Vector2 vec2 = new Vector2(layer.S(), layer.U());

        // vec2 starts at the tile's S(), U() and is converted in place by p.c0 before the copy is
        // placed there.
        p.c0(vec2);
        stage.u0(vec2.c, vec2.d);
        stage.s0(1);
        stage.M0(new Image(App.getAssets().getRegion(InventoryManager.getInstance().getSlotKey(layer.value))));
        final EffectActor sub1 = new EffectActor(EffectActor.BURST, stage.R() / 2, stage.H() / 2, stage);
        final EffectActor sub2 = new EffectActor(EffectActor.GLOW, stage.R() / 2, stage.H() / 2, stage);
        // GLOW starts at once; BURST starts only after the move finishes.
        sub2.start();

        stage.r(Actions.z(
                Actions.n(
                        Actions.v(1.5f, 1.5f, 0.5f),
                        Actions.m(App.getScreen().getStage().j0() / 2 - stage.R() / 2, App.getScreen().getStage().g0() / 2, 0.5f, Interpolation.f)
                ),
                PredicateAction.of((delta, time) -> {
                    sub1.start();
                    return true;
                }),
                PredicateAction.of((delta, time) -> {
                    // Polled every frame until the burst completes; returning false keeps the
                    // sequence waiting. Only then, after 0.8, are backdrop, glow and copy removed.
                    if (sub1.effect.l()) {
                        stage.r(Actions.y(
                                Actions.e(0.8f),
                                Actions.t(() -> {
                                    bg.h0();
                                    sub2.h0();
                                    stage.R0();
                                    stage.w();
                                    stage.h0();
                                })
                        ));
                        return true;
                    }
                    return false;
                })
        ));
        // holder is never added to the stage; all the work runs on stage and bg.
        return holder;
    }
}
