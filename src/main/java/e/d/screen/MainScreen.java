package e.d.screen;

import app.config.RemoteConfig;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.ui.dialog.BoostHelpDialog;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.NameEntryDialog;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.RankScreen;
import app.ui.dialog.RecordScreen;
import app.ui.dialog.ResultScreen;
import app.ui.dialog.ReviveScreen;
import app.ui.dialog.RewardPopup;
import app.ui.dialog.ShopPopup;
import app.ui.dialog.TutorialScreen;
import app.ui.dialog.WheelPanel;
import app.ui.screen.ExitConfirmScreen;
import app.ui.screen.MainMenuScreen;
import app.util.NoOpInputListener;
import e.game.App;
import e.c.a.g_2;
import e.c.a.k;
import e.c.a.l;
import e.c.a.p;
import e.c.a.y.a.h_2;
import e.c.a.z.f.b;

/**
 * Frame updates go to currentScreen. All input callbacks here return false, so no event is
 * consumed by this object.
 */
public class MainScreen implements l, p {

    public MainMenuScreen tutorial;
    public ExitConfirmScreen menuScreen;
    public h_2 currentScreen;
    public App game;

    public MainScreen(App game) {
        this.game = game;
        // Built once here and reused by showMainMenu and resetViews.
        tutorial = new MainMenuScreen(this);
        // Ads are only ever switched on here, never off.
        if(RemoteConfig.isShowAdsBanner()) {
            App.getGameServices().setAdsEnabled(true);
        }
    }

    @Override
    public void b(int width, int height) {
        game.viewport.n(width, height, true);
    }

    @Override
    public void d() {

    }

    @Override
    public void c(float delta) {
        // Nothing is updated until setScreen has set a screen.
        if (currentScreen != null) {
            currentScreen.Q(delta);
            currentScreen.a0();
        }
    }

    @Override
    public void a() {

    }

    @Override
    public boolean D(char character) {
        return false;
    }

    public void showMainMenu() {
        setScreen(tutorial);
    }

    public void showExitConfirm() {
        // Created on first use and reused afterwards.
        if (menuScreen == null) {
            menuScreen = new ExitConfirmScreen(this);
        }
        // canPlay is set to true on every switch to this screen.
        GameScreen.getInstance().canPlay = true;
        setScreen(menuScreen);
    }

    /**
     * Board input is unlocked only when none of the listed dialogs is visible. A dialog not listed
     * here won't block the unlock.
     */
    public void checkCloseView() {
        if (BoostHelpDialog.getInstance().visible
                || NameEntryDialog.getInstance().visible
                || PauseScreen.getInstance().visible
                || RankScreen.getInstance().visible
                || RecordScreen.getInstance().visible
                || ResultScreen.getInstance().visible
                || ReviveScreen.getInstance().visible
                || RewardPopup.getInstance().visible
                || ShopPopup.getInstance().visible
                || FreeCoinPanel.getInstance().visible
                || TutorialScreen.getInstance().visible
                || WheelPanel.getInstance().visible) {
            g_2.a.b("checkCloseView","true");
        } else {
            GameScreen.getInstance().unlockInput();
            g_2.a.b("checkCloseView","false");
        }
    }

    public h_2 getCurrentScreen() {
        return currentScreen;
    }

    public b getDataStore() {
        return game.viewport;
    }

    @Override
    public void show() {

    }

    /**
     * currentScreen is assigned first so the object built next receives the new screen.
     */
    public void setScreen(h_2 newScreen) {
        currentScreen = newScreen;
        g_2.d.d(new k(new NoOpInputListener(), this, currentScreen));
        // 4 is the back key
        g_2.d.g(4, true);
    }

    @Override
    public void pause() {

    }

    /**
     * Refreshes every coin and best-score display. Call after any balance change so the panels
     * stay in step.
     */
    public void resetViews() {
        HeaderPanel.getInstance().refreshCoins();
        ReviveScreen.getInstance().refreshBest();
        ResultScreen.getInstance().refreshBest();
        FreeCoinPanel.getInstance().refreshCoins();
        ShopPopup.getInstance().updateCoins();
        WheelPanel.getInstance().refreshCoins();
        tutorial.updateMoney();
    }

    @Override
    public boolean r(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean i(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean k(int x, int y) {
        return false;
    }

    @Override
    public boolean l(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean s(int keycode) {
        return false;
    }

    @Override
    public boolean x(int keycode) {
        return false;
    }

    @Override
    public boolean y(int keycode) {
        return false;
    }

}
