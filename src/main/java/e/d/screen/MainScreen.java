/*
 * Acts as the top-level libGDX screen: it holds one active scene2d Stage, runs act and draw on it
 * each frame, and routes input through a multiplexer. showMainMenu and showPlayScreen switch
 * stages, and the play screen is created on first use, after which the board is allowed to play.
 * unlockInput reopens board input only when none of the listed dialogs is visible, and
 * refreshViews asks each coin display to update. Every InputProcessor method here returns false,
 * so this class never consumes an event.
 */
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
import app.game.App;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MainScreen implements InputProcessor, Screen {

    public MainMenuScreen mainMenu;
    /**
     * Starts null; showPlayScreen creates it on the first call and reuses it afterwards.
     */
    public ExitConfirmScreen playScreen;
    /**
     * The stage that render draws and that receives input; it stays null until setScreen runs.
     */
    public Stage currentScreen;
    public App game;

    public MainScreen(App game) {
        this.game = game;
        // Built once here and reused by showMainMenu and refreshViews.
        mainMenu = new MainMenuScreen(this);
        // Banner visibility is set only here, from the remote flag; when the flag is false the
        // banner is left as it is.
        if(RemoteConfig.isShowAdsBanner()) {
            App.getServices().setBannerVisible(true);
        }
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recenters the camera on the new size.
        game.viewport.update(width, height, true);
    }

    @Override
    public void hide() {

    }

    @Override
    public void render(float delta) {
        // Skips drawing in the window between construction and the first setScreen call.
        if (currentScreen != null) {
            // act runs before draw so that actions and animations advance before the frame is
            // rendered.
            currentScreen.act(delta);
            currentScreen.draw();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    public void showMainMenu() {
        // The top score is refreshed before the menu becomes the input target.
        mainMenu.updateTopScore();
        setScreen(mainMenu);
    }

    public void showPlayScreen() {
        if (playScreen == null) {
            playScreen = new ExitConfirmScreen(this);
        }
        // The flag is set on every entry, including later ones that reuse the existing play
        // screen.
        GameScreen.getInstance().canPlay = true;
        setScreen(playScreen);
    }

    public void unlockInput() {
        // Any one visible dialog keeps the board's input locked, and the log records which branch
        // ran. A new dialog that should block input has to be added to this condition.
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
            Gdx.app.log("checkCloseView","true");
        } else {
            // Reached only when all twelve dialogs are hidden.
            GameScreen.getInstance().unlockInput();
            Gdx.app.log("checkCloseView","false");
        }
    }

    public Stage getCurrentScreen() {
        return currentScreen;
    }

    public Viewport getViewport() {
        // Returns the App's viewport, the same one that resize updates.
        return game.viewport;
    }

    @Override
    public void show() {

    }

    public void setScreen(Stage newScreen) {
        currentScreen = newScreen;
        // A fresh multiplexer is built on each call, so the previous stage stops receiving input
        // at once. Each event goes to NoOpInputListener, then this class, then the stage, stopping
        // at the first processor that returns true.
        Gdx.input.setInputProcessor(new InputMultiplexer(new NoOpInputListener(), this, currentScreen));
        // Catching BACK sends the key to the input processors instead of letting the system apply
        // its default handling.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void pause() {

    }

    /**
     * Refreshes every coin display. Call after any balance change so the panels stay in step.
     */
    public void refreshViews() {
        // Updates six dialog singletons and then the main menu; any new coin display needs its own
        // line here.
        HeaderPanel.getInstance().refreshCoins();
        ReviveScreen.getInstance().refreshCoins();
        ResultScreen.getInstance().refreshCoins();
        FreeCoinPanel.getInstance().refreshCoins();
        ShopPopup.getInstance().refreshCoins();
        WheelPanel.getInstance().refreshCoins();
        mainMenu.refreshCoins();
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

}
