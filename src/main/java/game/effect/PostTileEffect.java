package game.effect;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.App;
import app.game.board.GameScreen;

/**
 * Overlay that flies a "512_p1" image from screen centre to the current tile while input is
 * blocked.
 */
public class PostTileEffect extends Group {

    public static void play() {
        // D0(false) here is reversed by D0(true) in the final step, which also releases input.
        GameScreen.getInstance().getCurrentTile().D0(false);
        GameScreen.getInstance().lockInput();
        GameScreen.getInstance().B0(Touchable.disabled);
        PostTileEffect effect = new PostTileEffect();
        Actor img = new Image(App.getAssets().getRegion("512_p1"));
        effect.M0(img);
        App.getScreen().getStage().S(effect);
        effect.z0(img.R(), img.H());
        effect.x0(0);
        effect.s0(1);
        effect.v0(App.getScreen().getStage().j0() / 2, App.getScreen().getStage().g0() / 2, 1);
        float x = GameScreen.getInstance().getCurrentTile().S();
        float y = GameScreen.getInstance().getCurrentTile().U();
        // Vector2.e is a shared static vector; it is written in place here and by a0, so read
        // target before other code reuses it.
        Vector2 target = Vector2.e;
        target.p(x, y);
        GameScreen.getInstance().a0(App.getScreen().getStage().i0(), target);
        System.out.println("postTile x: " + x + ", y: " + y);
        effect.r(Actions.C(
                Actions.w(1.1f, 1.1f, 0.5f, Interpolation.i),
                Actions.e(0.3f),
                Actions.n(
                        Actions.m(target.c, target.d, 0.5f, Interpolation.d),
                        Actions.v(1f, 1f, 0.5f)),
                Actions.u(0, 0),
                Actions.w(1f, 1f, 0.3f, Interpolation.i),
                Actions.t(() -> {
                    GameScreen.getInstance().unlockInput();
                    GameScreen.getInstance().B0(Touchable.enabled);
                    GameScreen.getInstance().getCurrentTile().D0(true);
                    effect.h0();
                })));
    }
}
