package game.effect;

import com.badlogic.gdx.math.Interpolation;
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

/**
 * Full-screen clear animation for one tile. A 0.7 alpha backdrop appears, then a copy of the tile
 * image grows to 1.5 while moving to screen centre, bursts, and is removed.
 */
public class TileClearEffect extends Group {

    public static TileClearEffect create(NumberTile layer) {
        GameScreen.getInstance().lockInput();
        final TileClearEffect holder = new TileClearEffect();
        final ShapeGroup bg = new ShapeGroup();
        bg.updateShape(true, 0, 0, App.getMainScreen().getViewport().getWorldWidth(), App.getMainScreen().getViewport().getWorldHeight());
        bg.setColor(0, 0, 0, 0.7f);

        final Group stage = new Group();
        App.getMainScreen().getStage().addActor(bg);
        App.getMainScreen().getStage().addActor(stage);
        stage.setSize(layer.getWidth(), layer.getHeight());
        final Actor p = layer.getParent();
        final Vector2 vec2 = new Vector2(layer.getX(), layer.getY());

        // vec2 starts at the tile's S(), U() and is converted in place by p.c0 before the copy is
        // placed there.
        p.localToStageCoordinates(vec2);
        stage.setPosition(vec2.x, vec2.y);
        stage.setOrigin(1);
        stage.addActor(new Image(App.getAssets().getRegion(InventoryManager.getInstance().getSlotKey(layer.value))));
        final BlockEffect sub1 = new BlockEffect(BlockEffect.typeFirework, stage.getWidth() / 2, stage.getHeight() / 2, stage);
        final BlockEffect sub2 = new BlockEffect(BlockEffect.typeNewBlock, stage.getWidth() / 2, stage.getHeight() / 2, stage);
        // GLOW starts at once; BURST starts only after the move finishes.
        sub2.start();

        stage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1.5f, 1.5f, 0.5f),
                        Actions.moveTo(App.getMainScreen().getStage().getWidth() / 2 - stage.getWidth() / 2, App.getMainScreen().getStage().getHeight() / 2, 0.5f, Interpolation.pow2)
                ),
                PredicateAction.of((delta, time) -> {
                    sub1.start();
                    return true;
                }),
                PredicateAction.of((delta, time) -> {
                    // Polled every frame until the burst completes; returning false keeps the
                    // sequence waiting. Only then, after 0.8, are backdrop, glow and copy removed.
                    if (sub1.particles.isComplete()) {
                        stage.addAction(Actions.sequence(
                                Actions.delay(0.8f),
                                Actions.run(() -> {
                                    bg.remove();
                                    sub2.remove();
                                    stage.clearChildren();
                                    stage.clearActions();
                                    stage.remove();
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
