package app.tile;

import app.core.App;
import app.game.Button;
import app.game.board.GameScreen;
import app.ui.screen.ExitConfirmScreen;

public class TutorialDialog extends e.c.a.y.a.e_2 {

    public TutorialDialog(String iconName, String title, String description){
        //region frame
        e.c.a.y.a.k.e_2 frame = App.assets().imageBuilder().setDrawable("bg_tutorial")
                .setParentGroup(this)
                .build();
        // The frame is built first because the icon, title and body positions all read frame.R(),
        // frame.H(), frame.V(1) or frame.T(1).
        z0(frame.R(),frame.H());
        s0(1);
        //endregion

        //region icon
        App.assets().imageBuilder().setDrawable(iconName)
                .setPositionZ(120, frame.V(1), 1)
                .setParentGroup(this)
                .build();
        //endregion

        //region title
        e.c.a.y.a.k.h_2 titleLbl = App.assets().labelBuilder().setLabel(title)
                .setFontScale(1.6f)
                .setTextAlign(1)
                .setPositionZ(frame.T(1)+70,  frame.H()*0.7f, 1)
                .setParentGroup(this)
                .build();
        //endregion

        //region body
        e.c.a.y.a.k.h_2 bodyText = App.assets().labelBuilder().setLabel(description)
                .setFontScale(0.8f)
                .setWrap(true)
                .setTextAlign(1)
                .setParentGroup(this)
                .build();

        bodyText.E0(380);
        // This reads titleLbl, so the title label has to exist before this line.
        bodyText.v0(titleLbl.T(1),  frame.H()*0.35f,1);
        //endregion


        Button closeBtn = new Button(App.assets().getRegion("close_btn")) {
            // The current screen must be an ExitConfirmScreen here, or the cast below throws
            // ClassCastException.
            public void onClick() {
                GameScreen.getInstance().clearItems();
                GameScreen.getInstance().unlockInput();
                ((ExitConfirmScreen)App.game().getScreen()).fadeIn();
            }
        };
        closeBtn.v0(frame.R()-15,frame.H()-15,18);


        M0(closeBtn);
    }
}
