/*
 * Base for modal dialogs: a full-screen backdrop image plus this group, shown and hidden with
 * scale and fade actions on the current screen. animateIn adds the backdrop and then the panel to
 * the screen, locks game input, and enables touch only when the grow-in ends. hideAnimated
 * disables touch and fades out, then runs its callback, unlocks input and removes both actors. act
 * watches the settings language each frame and calls onLanguageChanged, which subclasses override
 * to retranslate labels through setLabelText.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.App;
import game.manager.SettingsManager;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import app.config.RemoteConfig;

public class BasePanel extends Group {
    public boolean visible;
    public Image background;
    public int playCount = 0;

    public String language;

    /**
     * Sizes the backdrop to the main viewport's world size once, at construction; the current
     * language is stored so act can spot a later change.
     */
    public BasePanel()
    {
        language = SettingsManager.getInstance().getLanguage();
        background = new Image(
                App.getAssets().getRegion("bg_main")
        );
        background.setSize(App.getMainScreen().getViewport().getWorldWidth(),
                App.getMainScreen().getViewport().getWorldHeight());
    }


    public void hidePanel() {

        hideAnimated(() -> {});
    }

    /**
     * onHidden runs inside the final action, before the visible flag clears, input unlocks and the
     * actors are removed. Touch is disabled at once so no tap lands during the 0.5 s scale and
     * fade.
     */
    public void hideAnimated(Runnable onHidden)
    {
        System.out.println("hide panel");

        background.addAction(Actions.sequence(Actions.fadeOut(0.3f)));

        setTouchable(Touchable.disabled);

        background.addAction(Actions.sequence(Actions.fadeOut(0.3f)));

        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.alpha(0, 0.5f)), Actions.run(() -> {
            onHidden.run();
            visible = false;
            background.remove();
            App.getMainScreen().unlockInput();
            remove();//remove from stage
        })));
    }



    public void animateIn()
    {



        // Nothing opens while the axe or bomb play item is selected; the method returns before
        // touching input or the stage.
        if(PlayItemsPanel.getInstance().axeButton.isChecked()
        || PlayItemsPanel.getInstance().bombButton.isChecked()) return;
        setTouchable(Touchable.disabled);
        visible = true;
        GameScreen.getInstance().lockInput();

        App.getMainScreen().getCurrentScreen().addActor(background);

        // Clears listeners and actions left from an earlier showing, so taps cannot queue several
        // hides and an old fade cannot fight the new one.
        background.clearListeners();
        background.clearActions();

        // fades the backdrop in over the action's duration
        background.addAction(new TemporalAction(0.3f) {

            @Override
            public void update(float percent) {
                try {
                    background.getColor().a = percent;
                } catch (GdxRuntimeException e) {

                }
            }
        });

        background.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                // hidePanel is posted to run on a later frame rather than inside the event
                // dispatch.
                Gdx.app.postRunnable(()-> hidePanel());
                super.clicked(event, x, y);
            }
        });
        App.getMainScreen().getCurrentScreen().addActor(this);

        setScale(1.1f);
        // A hide still under way from an earlier closing would hide this showing at its end.
        clearActions();
        getColor().a = 0f;
        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.3f), Actions.alpha(1f, 0.3f)), Actions.run(() -> setTouchable(Touchable.enabled))));
        setPosition((App.getMainScreen().getCurrentScreen().getWidth() - this.getWidth()) / 2.0f, (App.getMainScreen().getCurrentScreen().getHeight() - this.getHeight()) / 2.0f);
    }


    /**
     * Each call raises adCounter. Once it exceeds the remote threshold, a ready rewarded video is
     * shown and the counter resets; otherwise an interstitial is shown. With a threshold of 3,
     * calls one to three show interstitials and the fourth a rewarded video. If none is ready, the
     * counter keeps growing, so every later call tries again.
     */
    public int adCounter = 0;
    public void maybeShowAd() {

        if(++adCounter > RemoteConfig.getFullscreenToReward()) {

            if(App.getServices().isRewardedVideoReady()) {
                adCounter = 0;
                App.getServices().showRewardedVideo(s-> {});
            } else {
                App.getServices().showInterstitial();
            }
        } else {
            App.getServices().showInterstitial();
        }
    }

    @Override
    public void act(final float delta) {

        // The stored language is updated before the callback, so onLanguageChanged runs once per
        // change.
        if(!SettingsManager.getInstance().getLanguage().equals(language)) {

            language = SettingsManager.getInstance().getLanguage();

            onLanguageChanged();
        }
        super.act(delta);
    }

    public void onLanguageChanged() {

    }

    public void show()
    {
        animateIn();
        // Removes the tap-to-close listener that animateIn just added, so a panel opened through
        // show closes only from its own controls.
        background.clearListeners();
    }

    public void setLabelText(Label label, String text) {
        // Null labels are skipped.
        if(label==null) {
            return;
        }
        // Reapplies the asset font and resets the style so the label remeasures before the new
        // text is set and laid out.
        label.getStyle().font = App.getAssets().getFont();
        label.setStyle(label.getStyle());
        label.setText(text);
        label.layout();
    }
}
