/*
 * Builds a stage on the main screen's viewport that stacks the shared header, counter and
 * play-items panels over a background, with a full-size overlay image hidden at first. fadeOutThen
 * shows the overlay, raises its alpha to 1 and then waits for a tap before posting a callback.
 * fadeIn lowers the alpha back to 0 and hides the overlay. The back key toggles the pause panel.
 */
package app.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.game.App;
import app.game.ShapeUtils;
import app.game.board.CounterPanel;
import app.game.board.HeaderPanel;
import app.game.board.PlayItemsPanel;
import e.d.screen.MainScreen;
import app.ui.dialog.PauseScreen;

public class ExitConfirmScreen extends Stage {
    public com.badlogic.gdx.scenes.scene2d.ui.Image overlay;

    public ExitConfirmScreen(MainScreen screen) {
        super(screen.getViewport());

        Table root = new Table();
        root.padBottom(100);
        root.defaults().space(8);
        root.setBackground(new TextureRegionDrawable(App.getAssets().getRegion("bg_main")));
        root.setName("rootStage");
        root.setFillParent(true);
        addActor(root);

        Actor header = HeaderPanel.getInstance();
        Actor counter = CounterPanel.getInstance();
        Actor playItems = PlayItemsPanel.getInstance();

        overlay = ShapeUtils.createAlphaImage(0.9f);
        overlay.setFillParent(true);
        overlay.setVisible(false);

        root.add(header).row();
        root.add(counter).row();
        root.add(playItems).row();
        // Added as a plain child rather than a table cell, so the table does not lay it out and
        // setFillParent sizes it to the root instead.
        root.addActor(overlay);

        //setter z index
        counter.setZIndex(3);
        // Each setZIndex moves one child and shifts the rest, so the call order matters: from
        // header, counter, playItems, overlay, these four calls leave playItems, header, overlay,
        // counter, so the overlay covers header and playItems while counter draws above it.
        overlay.setZIndex(2);
        header.setZIndex(1);
        playItems.setZIndex(0);
    }

    public void fadeIn() {
        // Starts from full alpha and fades to 0 over 0.3 seconds, then hides the overlay so it no
        // longer draws.
        overlay.getColor().a = 1;
        overlay.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f, 0.3f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(()->{
                    overlay.setVisible(false);
                }))
        );
    }

    public void fadeOut() {
        fadeOutThen(()->{});
    }

    public void fadeOutThen(final Runnable onFinish) {
        // Removing earlier listeners keeps repeated calls from stacking taps that would each post
        // their own callback.
        overlay.clearListeners();
        overlay.setVisible(true);
        // Starts from 0 so the tap check below fails until the action has brought the alpha up
        // to 1.
        overlay.getColor().a  = 0;
        overlay.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0f, 0.3f));
        overlay.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Taps made before the alpha reaches 1 do nothing, so onFinish runs only on a tap
                // after the action finishes.
                if (overlay.getColor().a < 1)
                    return;

                // postRunnable runs onFinish on the render thread before the next frame rather
                // than inside the touch handling.
                Gdx.app.postRunnable(onFinish);
            }
        });
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            Gdx.app.log(ExitConfirmScreen.class.toString() ,"keyPress: " + keyCode);

            // Back toggles the pause panel by its visible flag, and the key still goes on to the
            // stage's normal handling.
            if (PauseScreen.getInstance().visible) {
                PauseScreen.getInstance().hidePanel();
            } else {
                PauseScreen.getInstance().show();
            }

        }

        return super.keyDown(keyCode);
    }
}
