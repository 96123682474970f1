/*
 * Tutorial overlay made of a step background, a direction arrow, a hand and a pulsing circle,
 * hidden by any touch-up on it. showDirection shows the background and an arrow pointing left,
 * right or down. showAtTarget hides both and centers only the hand and circle on a point, above
 * its siblings. Both restart the same endless circle pulse.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.game.App;

public class TutorialHint extends Group {
    public Image stepBackground;
    public Image arrow;
    public Image circle;

    public TutorialHint(final float width, final float height) {
        // The listener sits on the whole group, so releasing a touch anywhere over it hides the
        // hint after the superclass has handled the click.
        this.addListener(new ClickListener() {
            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                super.touchUp(event, x, y, pointer, button);
                TutorialHint.this.setVisible(false);
            }
        });
        this.stepBackground = new Image(App.getAssets().getRegion("bg_step"));
        this.stepBackground.setSize(width, height);
        this.setSize(this.stepBackground.getWidth(), this.stepBackground.getHeight());
        this.arrow = new Image(App.getAssets().getRegion("arrow_down"));
        // Arrow centered horizontally, one arrow height above the background's center; the hand's
        // bottom-left corner sits at the center x, one hand height below the center.
        this.arrow.setPosition(this.stepBackground.getX(Align.center), this.stepBackground.getY(Align.center) + this.arrow.getHeight(), Align.center);
        final Image hand = new Image(App.getAssets().getRegion("hand"));
        hand.setPosition(this.stepBackground.getX(Align.center), this.stepBackground.getY(Align.center) - hand.getHeight());
        this.circle = new Image(App.getAssets().getRegion("circle"));
        // Circle centered on the hand's top-left corner, with its origin centered so the pulse
        // scales around that point.
        this.circle.setPosition(hand.getX(), hand.getY(Align.top), Align.center);
        this.circle.setOrigin(Align.center);
        this.addActor(this.stepBackground);
        this.addActor(this.arrow);
        this.addActor(this.circle);
        // Added last, the hand draws above the circle.
        this.addActor(hand);
    }

    public void hideHint() {
        this.setVisible(false);
    }

    public void showDirection(final int direction) {
        this.arrow.setVisible(true);
        this.stepBackground.setVisible(true);
        TextureRegion drawable;
        // 1 selects left, 2 right, any other value down.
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
        this.arrow.setDrawable(new TextureRegionDrawable(drawable));
        this.setVisible(true);
        // Old actions are cleared so repeated calls do not stack pulses. Each cycle grows from 0.3
        // to 2.0 scale while fading out over one second, then snaps back to 0.3 and full alpha.
        this.circle.clearActions();
        this.circle.setScale(0.3f);
        this.circle.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.scaleTo(2.0f, 2.0f, 1.0f), Actions.alpha(0.0f, 1.0f)), Actions.parallel(Actions.scaleTo(0.3f, 0.3f), Actions.alpha(1.0f)))));
    }

    public void showAtTarget(final Vector2 pos) {
        this.arrow.setVisible(false);
        this.stepBackground.setVisible(false);
        this.setPosition(pos.x, pos.y, Align.center);
        // 9999 is above any sibling count, so the hint becomes its parent's last child and draws
        // on top.
        this.setZIndex(9999);
        this.setVisible(true);
        this.circle.clearActions();
        this.circle.setScale(0.3f);
        this.circle.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.scaleTo(2.0f, 2.0f, 1.0f), Actions.alpha(0.0f, 1.0f)), Actions.parallel(Actions.scaleTo(0.3f, 0.3f), Actions.alpha(1.0f)))));
    }

    @Override
    public void setColor(final float r, final float g, final float b, final float a) {
        this.stepBackground.setColor(r, g, b, a);
    }
}
