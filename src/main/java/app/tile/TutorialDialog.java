/*
 * Builds a tutorial card with a frame, an icon on the left, a large title and a wrapped body, and
 * a close button at the top-right. The title and body are centered on a column 70 to the right of
 * the frame's middle. Closing clears the GameScreen's items, unlocks its input and fades in the
 * current screen. That screen is cast to ExitConfirmScreen, so any other screen type throws
 * ClassCastException.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.game.Button;
import app.game.board.GameScreen;
import app.ui.screen.ExitConfirmScreen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TutorialDialog extends Group {

    public TutorialDialog(String iconName, String title, String description){
        //region frame
        Image frame = App.getAssets().imageBuilder().setDrawable("bg_tutorial")
                .setParentGroup(this)
                .build();
        // The frame is built first because the icon, title and body positions all read
        // frame.getWidth(), frame.getHeight(), frame.getY(Align.center) or frame.getX(Align.center).
        setSize(frame.getWidth(),frame.getHeight());
        setOrigin(Align.center);
        //endregion

        //region icon
        App.getAssets().imageBuilder().setDrawable(iconName)
                .setPosition(120, frame.getY(Align.center), Align.center)
                .setParentGroup(this)
                .build();
        //endregion

        //region title
        Label titleLbl = App.getAssets().labelBuilder().setLabel(title)
                .setFontScale(1.6f)
                .setTextAlign(Align.center)
                .setPosition(frame.getX(Align.center)+70,  frame.getHeight()*0.7f, Align.center)
                .setParentGroup(this)
                .build();
        //endregion

        //region body
        Label bodyText = App.getAssets().labelBuilder().setLabel(description)
                .setFontScale(0.8f)
                .setWrap(true)
                .setTextAlign(Align.center)
                .setParentGroup(this)
                .build();

        // The width is set before positioning, so Align.center uses the 380 width and wrapping has
        // a limit.
        bodyText.setWidth(380);
        // Centers the body on the title's center x at 35% of the frame height. For a 400 by 300
        // frame at x 0, the title center is (270, 210) and the body center is (270, 105).
        bodyText.setPosition(titleLbl.getX(Align.center),  frame.getHeight()*0.35f,Align.center);
        //endregion


        Button closeBtn = new Button(App.getAssets().getRegion("close_btn")) {
            public void onClick() {
                GameScreen.getInstance().clearItems();
                GameScreen.getInstance().unlockInput();
                ((ExitConfirmScreen)App.getMainScreen().getCurrentScreen()).fadeIn();
            }
        };
        // Puts the button's top-right corner 15 in from the frame's top and right edges.
        closeBtn.setPosition(frame.getWidth()-15,frame.getHeight()-15,Align.topRight);


        addActor(closeBtn);
    }
}
