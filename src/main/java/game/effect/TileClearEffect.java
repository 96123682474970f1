/*
 * Shows a 70% black overlay over the whole viewport and a copy of the tile's image placed over the
 * tile in stage coordinates, with a glow BlockEffect started at once. The copy grows to 1.5 while
 * moving toward the screen centre, then a firework BlockEffect starts. When the firework's
 * particles complete, the overlay, glow and copy are removed 0.8 s later. Board input is locked at
 * the start, and nothing in this method unlocks it again.
 */
package game.effect;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.App;
import app.game.board.GameScreen;
import app.tile.NumberTile;
import game.manager.InventoryManager;
import app.action.PredicateAction;
import app.ui.ShapeGroup;

public class TileClearEffect extends Group {

    public static TileClearEffect create(NumberTile tile) {
        GameScreen.getInstance().lockInput();
        final TileClearEffect holder = new TileClearEffect();
        final ShapeGroup bg = new ShapeGroup();
        bg.updateShape(true, 0, 0, App.getMainScreen().getViewport().getWorldWidth(), App.getMainScreen().getViewport().getWorldHeight());
        bg.setColor(0, 0, 0, 0.7f);

        final Group tileCopy = new Group();
        App.getMainScreen().getCurrentScreen().addActor(bg);
        App.getMainScreen().getCurrentScreen().addActor(tileCopy);
        tileCopy.setSize(tile.getWidth(), tile.getHeight());
        final Actor parent = tile.getParent();
        final Vector2 vec2 = new Vector2(tile.getX(), tile.getY());

        // vec2 starts at the tile's getX(), getY() and is converted in place by
        // localToStageCoordinates before the copy is placed there.
        parent.localToStageCoordinates(vec2);
        tileCopy.setPosition(vec2.x, vec2.y);
        tileCopy.setOrigin(Align.center);
        tileCopy.addActor(new Image(App.getAssets().getRegion(InventoryManager.getInstance().getTileRegionName(tile.value))));
        // Both effects are built with the copy's centre (57.5, 57.5 for a 115 tile) and the copy
        // itself.
        final BlockEffect burst = new BlockEffect(BlockEffect.typeFirework, tileCopy.getWidth() / 2, tileCopy.getHeight() / 2, tileCopy);
        final BlockEffect glow = new BlockEffect(BlockEffect.typeNewBlock, tileCopy.getWidth() / 2, tileCopy.getHeight() / 2, tileCopy);
        glow.start();

        tileCopy.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1.5f, 1.5f, 0.5f),
                        Actions.moveTo(App.getMainScreen().getCurrentScreen().getWidth() / 2 - tileCopy.getWidth() / 2, App.getMainScreen().getCurrentScreen().getHeight() / 2, 0.5f, Interpolation.pow2)
                ),
                PredicateAction.of((delta, time) -> {
                    burst.start();
                    return true;
                }),
                PredicateAction.of((delta, time) -> {
                    if (burst.particles.isComplete()) {
                        tileCopy.addAction(Actions.sequence(
                                Actions.delay(0.8f),
                                Actions.run(() -> {
                                    bg.remove();
                                    glow.remove();
                                    // Children and actions are cleared before the copy itself is
                                    // removed.
                                    tileCopy.clearChildren();
                                    tileCopy.clearActions();
                                    tileCopy.remove();
                                })
                        ));
                        return true;
                    }
                    return false;
                })
        ));
        // holder is never added to the stage; all the work runs on tileCopy and bg.
        return holder;
    }
}
