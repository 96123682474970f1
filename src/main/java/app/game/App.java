package app.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.renrivio.model.Session;
import e.d.f.persist.PeriodicSaver;
import e.d.platform.GameServices;
import e.d.screen.MainScreen;
import game.manager.DailyGiftManager;
import game.manager.InventoryManager;
import game.manager.ScoreTracker;
import game.manager.SettingsManager;

/**
 * The game, as AndroidLauncher builds it. Its static accessors hand over the one object of each
 * kind: the assets, the text bundle, the saved session, the platform services and the screens.
 */
public class App implements ApplicationListener {
    private static App instance;
    private static GameServices services;
    private static I18NBundle strings;

    public Viewport viewport;
    private GameAssets gameAssets;
    private PeriodicSaver<Session> saver;
    private MainScreen mainScreen;
    private ShaderProgram grayShader;

    public App(GameServices services) {
        instance = this;
        App.services = services;
    }

    @Override
    public void create() {
        // The session is bound before any panel is built, since panels read it while they are made.
        saver = new PeriodicSaver<Session>(1f, "session", Session.create(), Session.class);
        Session session = saver.load();
        SettingsManager.getInstance().bind(session);
        ScoreTracker.getInstance().bind(session);
        InventoryManager.getInstance().bind(session);
        DailyGiftManager.getInstance().refresh(session, session.profile.playTime);
        String language = session.profile.lastScreen;
        SettingsManager.getInstance().setLanguage(language.isEmpty() ? services.getLanguage() : language);
        viewport = new ExtendViewport(720, 1280);
        gameAssets = new GameAssets();
        gameAssets.loadGroup(Assets.resourceGroup);
    }

    @Override
    public void resize(int width, int height) {
        if (mainScreen != null) mainScreen.resize(width, height);
    }

    @Override
    public void render() {
        if (mainScreen == null) {
            // Loading: the menu is built once every asset of the group is in.
            if (!gameAssets.isLoaded()) return;
            gameAssets.populateGroupAssets();
            grayShader = new ShaderProgram(Gdx.files.internal("shaders/grayscale.vert"),
                    Gdx.files.internal("shaders/grayscale.frag"));
            mainScreen = new MainScreen(this);
            mainScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            mainScreen.showMainMenu();
        }
        saver.update(Gdx.graphics.getDeltaTime());
        mainScreen.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        // The app may be stopped from here on, before the saver's next write.
        saver.save();
        if (mainScreen != null) mainScreen.pause();
    }

    @Override
    public void resume() {
        // A new day may have begun while the app was away.
        DailyGiftManager.getInstance().refresh(getSession(), getSession().profile.playTime);
        if (mainScreen != null) mainScreen.resume();
    }

    @Override
    public void dispose() {
        gameAssets.dispose();
    }

    public void onCurrencyChanged() {
        mainScreen.refreshViews();
    }

    public static App getInstance() { return instance; }

    public static ShaderProgram getGrayShader() { return instance.grayShader; }

    public static GameAssets getAssets() { return instance.gameAssets; }

    public static void setBundle(I18NBundle bundle) { strings = bundle; }
    public static I18NBundle getBundle() { return strings; }

    public static Session getSession() { return instance.saver.value; }

    public static GameServices getServices() { return services; }

    public static MainScreen getMainScreen() { return instance.mainScreen; }
}
