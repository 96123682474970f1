/*
 * Plays the reveal of an unknown next block. Input is locked, and an icon grows from scale 0 at
 * the screen center, pauses, then flies to the header's next-block item while shrinking to that
 * item's image width. On arrival the item is revealed and given a random power of two. The icon
 * then fades out, and a final step restores input and removes it. Input comes back only when that
 * last action runs, about 2.0s in (0.5 + 0.3 + 0.7 + 0.5).
 */
package game.effect;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class UnknownBlockEffect extends Group {
    public static void showUnknownBlock(){
        // These three locks are undone together in the last run action of the chain.
        GameScreen.getInstance().lockInput();
        GameScreen.getInstance().setTouchable(Touchable.disabled);
        HeaderPanel.getInstance().nextBlockItem.setTouchable(Touchable.disabled);
        final UnknownBlockEffect unknownBlockEffect = new UnknownBlockEffect();
        Actor iconTile = new com.badlogic.gdx.scenes.scene2d.ui.Image(App.getAssets().getRegion("unknown_block"));
        unknownBlockEffect.addActor(iconTile);
        App.getMainScreen().getCurrentScreen().addActor(unknownBlockEffect);
        // The size comes from the image so that the centered origin and the scaling act on the
        // real icon bounds.
        unknownBlockEffect.setSize(iconTile.getWidth(), iconTile.getHeight());
        unknownBlockEffect.setScale(0);
        unknownBlockEffect.setOrigin(Align.center);
        unknownBlockEffect.setPosition(App.getMainScreen().getCurrentScreen().getWidth()/2, App.getMainScreen().getCurrentScreen().getHeight()/2, Align.center);
        // The ratio makes the icon's width match the item image; for example, a 64-wide image and
        // a 128-wide icon give 0.5.
        float scaleTo = (HeaderPanel.getInstance().nextBlockItem.blockImage.getWidth()/unknownBlockEffect.getWidth());
        System.out.println("scaleTo "+ scaleTo);
        // These values use the unscaled icon size. They align the icon's right edge with the
        // item's right edge and match the two vertical centers.
        float moveToX = (HeaderPanel.getInstance().nextBlockItem.getX(Align.right) - unknownBlockEffect.getWidth());
        float moveToY = (HeaderPanel.getInstance().nextBlockItem.getY(Align.center) - (unknownBlockEffect.getHeight()/2));
        // the target is converted in place to stage coordinates
        Vector2 target = new Vector2();
        target.set(moveToX, moveToY);
        HeaderPanel.getInstance().localToAscendantCoordinates(App.getMainScreen().getCurrentScreen().getRoot(), target);
        // target.x and target.y are passed as plain floats while the chain is built.
        unknownBlockEffect.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f, Interpolation.pow2Out),
                Actions.delay(.3f),
                Actions.parallel(Actions.moveTo(target.x, target.y, .7f),
                        Actions.scaleTo(scaleTo, scaleTo, .7f)),
                Actions.run(() -> {
                    // The block is revealed before its value is set.
                    HeaderPanel.getInstance().nextBlockItem.setRevealed(true);
                    // MathUtils.random(1, 6) includes both ends, so the value is 2, 4, 8, 16, 32
                    // or 64; an exponent of 3 gives 8.
                    int value = (int)(Math.pow(2, com.badlogic.gdx.math.MathUtils.random(1, 6)));
                    HeaderPanel.getInstance().nextBlockItem.setValue(value);
                }),
                Actions.alpha(0f, .5f),
                Actions.run(() -> {
                    GameScreen.getInstance().unlockInput();
                    GameScreen.getInstance().setTouchable(Touchable.enabled);
                    HeaderPanel.getInstance().nextBlockItem.setTouchable(Touchable.enabled);
                    unknownBlockEffect.remove();
                })
        ));
    }
}
