package app.ui.dialog;

import com.badlogic.gdx.utils.GdxRuntimeException;

import e.c.a.g_2;
import e.c.a.y.a.e_2;
import e.c.a.y.a.f_2;
import e.c.a.y.a.i;
import e.c.a.y.a.j.o;
import e.c.a.y.a.k.h_2;
import com.game.App;
import game.manager.SettingsManager;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import app.config.RemoteConfig;

/**
 * Base for full-screen dialogs. It owns the backdrop, the show and hide animations, language
 * tracking and the ad pacing counter.
 */
public class BasePanel extends e_2 {
    public boolean visible;
    public e.c.a.y.a.k.e_2 background;
    public int playCount = 0;

    public String language;

    public BasePanel()
    {
        language = SettingsManager.getInstance().getLanguage();
        background = new e.c.a.y.a.k.e_2(
                App.getAssets().getRegion("bg_main")
        );
        background.z0(App.getGame().getViewport().i(),
                App.getGame().getViewport().h());
    }


    public void hidePanel() {

        hideAnimated(() -> {});
    }

    /**
     * onHidden runs before visible is cleared, the backdrop is removed, input is unlocked and the
     * panel leaves the stage.
     */
    public void hideAnimated(Runnable onHidden)
    {
        System.out.println("hide panel");

        background.r(e.c.a.y.a.j.a.x(e.c.a.y.a.j.a.h(0.3f)));

        // The panel stops taking touches as soon as hiding begins.
        B0(i.disabled);

        background.r(e.c.a.y.a.j.a.x(e.c.a.y.a.j.a.h(0.3f)));

        r(e.c.a.y.a.j.a.y(e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.v(1.1f, 1.1f, 0.5f), e.c.a.y.a.j.a.c(0, 0.5f)), e.c.a.y.a.j.a.t(() -> {
            onHidden.run();
            visible = false;
            background.h0();
            App.getGame().unlockInput();
            h0();//remove from stage
        })));
    }



    public void animateIn()
    {



        // Returns without showing anything while the axe or bomb tool is active.
        if(PlayItemsPanel.getInstance().axeButton.isActive()
        || PlayItemsPanel.getInstance().bombButton.isActive()) return;
        B0(i.disabled);
        visible = true;
        GameScreen.getInstance().lockInput();

        // The backdrop goes on the stage before the panel, which is added below.
        App.getGame().getStage().S(background);

        background.x();
        background.w();

        // fades the backdrop in over the action's duration
        background.r(new o(0.3f) {

            @Override
            public void n(float percent) {
                try {
                    // Any GdxRuntimeException while writing the alpha is ignored, so the fade
                    // action is not interrupted.
                    background.F().d = percent;
                } catch (GdxRuntimeException e) {

                }
            }
        });

        background.t(new e.c.a.y.a.l.d_2() {
            @Override
            public void l(final f_2 event, final float x, final float y) {
                g_2.a.o(()-> hidePanel());
                super.l(event, x, y);
            }
        });
        App.getGame().getStage().S(this);

        x0(1.1f);
        // Starts transparent and scaled up. Touches come back only when the entry animation
        // finishes.
        F().d = 0f;
        r(e.c.a.y.a.j.a.y(e.c.a.y.a.j.a.n(e.c.a.y.a.j.a.v(1f, 1f, 0.3f), e.c.a.y.a.j.a.c(1f, 0.3f)), e.c.a.y.a.j.a.t(() -> B0(i.enabled))));
        // Centres the panel using its current size.
        u0((App.getGame().getStage().j0() - this.R()) / 2.0f, (App.getGame().getStage().g0() - this.H()) / 2.0f);
    }


    public int adCounter = 0;
    /**
     * With getFullscreenToReward() returning 3, calls 1–3 show interstitials and the 4th tries a
     * rewarded video. If no video is ready, an interstitial plays and the counter is not reset, so
     * the next call tries again.
     */
    public void maybeShowAd() {

        if(++adCounter > RemoteConfig.getFullscreenToReward()) {

            if(App.getPlatform().isRewardedVideoReady()) {
                adCounter = 0;
                App.getPlatform().showRewardedVideo(s-> {});
            } else {
                App.getPlatform().showInterstitial();
            }
        } else {
            App.getPlatform().showInterstitial();
        }
    }

    @Override
    public void q(final float delta) {

        // The language is polled every frame, and onLanguageChanged runs once per change.
        if(!SettingsManager.getInstance().getLanguage().equals(language)) {

            language = SettingsManager.getInstance().getLanguage();

            onLanguageChanged();
        }
        super.q(delta);
    }

    public void onLanguageChanged() {

    }

    public void show()
    {
        animateIn();
        // This also runs when animateIn returned early.
        background.x();
    }

    public void styleButton(h_2 button, String text) {
        // Null buttons are skipped.
        if(button==null) {
            return;
        }
        button.S0().a = App.getAssets().getDefaultFont();
        button.Z0(button.S0());
        button.a1(text);
        button.N0();
    }
}
