/*
 * Plays a one-off animation of the 512_p1 image flying from the screen centre onto the board's
 * current tile. While it runs, the tile is hidden and board input and touch are locked. The image
 * grows to 1.1, pauses, then moves to the tile's corner while returning to scale 1, snaps to 0 and
 * pops back to 1. The last step restores the tile and input and removes the group.
 */
package game.effect;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.App;
import app.game.board.GameScreen;

public class PostTileEffect extends Group {

    public static void play() {
        // setVisible(false) here is reversed by setVisible(true) in the final step, which also
        // releases input.
        GameScreen.getInstance().getCurrentTile().setVisible(false);
        GameScreen.getInstance().lockInput();
        GameScreen.getInstance().setTouchable(Touchable.disabled);
        PostTileEffect effect = new PostTileEffect();
        Actor img = new Image(App.getAssets().getRegion("512_p1"));
        effect.addActor(img);
        App.getMainScreen().getCurrentScreen().addActor(effect);
        effect.setSize(img.getWidth(), img.getHeight());
        effect.setScale(0);
        effect.setOrigin(Align.center);
        // Align.center places the group's centre, not its corner, at the screen's middle.
        effect.setPosition(App.getMainScreen().getCurrentScreen().getWidth() / 2, App.getMainScreen().getCurrentScreen().getHeight() / 2, Align.center);
        float x = GameScreen.getInstance().getCurrentTile().getX();
        float y = GameScreen.getInstance().getCurrentTile().getY();
        Vector2 target = new Vector2();
        target.set(x, y);
        // The tile's x and y are in GameScreen-local space; they are converted in place into root
        // coordinates, the space the moveTo below works in.
        GameScreen.getInstance().localToAscendantCoordinates(App.getMainScreen().getCurrentScreen().getRoot(), target);
        System.out.println("postTile x: " + x + ", y: " + y);
        effect.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.pow2Out),
                Actions.delay(0.3f),
                Actions.parallel(
                        Actions.moveTo(target.x, target.y, 0.5f, Interpolation.smoother),
                        Actions.scaleTo(1f, 1f, 0.5f)),
                Actions.scaleTo(0, 0),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.pow2Out),
                Actions.run(() -> {
                    GameScreen.getInstance().unlockInput();
                    GameScreen.getInstance().setTouchable(Touchable.enabled);
                    GameScreen.getInstance().getCurrentTile().setVisible(true);
                    effect.remove();
                })));
    }
}
