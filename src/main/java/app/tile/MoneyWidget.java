/*
 * Shows the player's coin count over a money background. Tapping it opens the FreeCoinPanel and
 * plays the tap sound. getPosition reports where the widget sits in the current screen's root
 * coordinates.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.config.EventNames;
import app.game.FeedbackHelper;
import app.game.ShapeUtils;
import app.ui.dialog.FreeCoinPanel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MoneyWidget extends Group {

    public Label moneyLabel;

    public MoneyWidget(){
        Image background = new Image(App.getAssets().getRegion("ui_money"));
        addActor(background);

        // The text is read from profile.coins once here. Later changes only appear through
        // setMoney.
        moneyLabel = App.getAssets().labelBuilder().setLabel(ShapeUtils.formatNumber(App.getSession().profile.coins))
                .setTextAlign(Align.center)
                .setPosition(background.getX(Align.center),background.getY(Align.center),Align.center)
                .setParentGroup(this)
                .build();

        // The group takes the background's size, so taps anywhere over the background reach the
        // listener.
        setSize(background.getWidth(),background.getHeight());

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                FreeCoinPanel.getInstance().show();
                FeedbackHelper.playSound(EventNames.tap);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * getX and getY are in the parent's coordinates, so the point is converted from the parent up
     * to the current screen's root. The widget needs a parent inside that root; with no parent,
     * the call on target throws NullPointerException.
     */
    public Vector2 getPosition(){
        Actor target = getParent();
        Group world = App.getMainScreen().getCurrentScreen().getRoot();
        // Copying keeps the shared Vector2.Zero constant from being overwritten.
        Vector2 point = Vector2.Zero.cpy();
        point.set(getX(), getY());
        target.localToAscendantCoordinates(world, point);
        return point;
    }

    /**
     * Only the label text changes. App.getSession().profile.coins is not written.
     */
    public void setMoney(int money){
        moneyLabel.setText(ShapeUtils.formatNumber(money));
    }
}
