package com.renrivio.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import app.game.App;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the phone's part for the game: starts AndroidLauncher, stands in for the GPU (a GL that
 * draws nothing), drives the GL thread's frames and touches and keys on the game view.
 * Each frame advances the game by 1/60 s. The game's classes and their singletons live on between
 * the tests of one class, as in a process that outlives its activity; the preferences do not.
 */
public class GameHost {
    public final AndroidLauncher activity;
    private final ActivityController<AndroidLauncher> controller;
    private final AndroidGraphics graphics;
    private int ids = 1;

    /** A fresh start with the stand-ins' defaults: every ad is had and watched to its end. */
    public GameHost() {
        this(Map.of());
    }

    /** A fresh start with these remote config values, as if the console sent them. */
    public GameHost(Map<String, String> remote) {
        this(reset(remote));
    }

    private static Void reset(Map<String, String> remote) {
        FirebaseRemoteConfig.fetched.clear();
        FirebaseRemoteConfig.fetched.putAll(remote);
        RewardedAd.available = RewardedInterstitialAd.available = true;
        RewardedAd.watchedToEnd = RewardedInterstitialAd.watchedToEnd = true;
        RewardedAd.opens = RewardedInterstitialAd.opens = true;
        return null;
    }

    private GameHost(Void started) {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
                    Class<?> type = method.getReturnType();
                    if (type == String.class) return "";
                    if (type == int.class) return ids++;
                    if (type == boolean.class) return false;
                    return null;
                });
        GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        graphics.onSurfaceChanged(gl10, 720, 1280);
        // The first frames load the assets, on the loader's own thread; the menu is built once they are in.
        until(() -> App.getMainScreen() != null);
        // The game's random numbers take the same course at each start, so that a run repeats.
        MathUtils.random.setSeed(1);
    }

    /** Runs frames of 1/60 s each, with the UI thread's posted work in between. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            set("lastFrameTime", System.nanoTime() - 16_666_667L);
            graphics.onDrawFrame(null);
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the frames of this many seconds of game time. */
    public void seconds(float seconds) {
        frames(Math.round(seconds * 60));
    }

    /**
     * Runs frames until the condition holds, in real time as well, for work on other threads
     * (HTTP); fails after ten seconds.
     */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in 10 s");
            frames(1);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public Stage stage() {
        return App.getMainScreen().getCurrentScreen();
    }

    /** Every actor of the type on the current screen, shown or not, in drawing order. */
    public <T extends Actor> List<T> findAll(Class<T> type) {
        return findAll(type, a -> true);
    }

    public <T extends Actor> List<T> findAll(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, test, found);
        return found;
    }

    /** The first actor of the type on the current screen that is shown, or null. */
    public <T extends Actor> T find(Class<T> type) {
        return find(type, a -> true);
    }

    public <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        for (T actor : findAll(type, test)) if (shown(actor)) return actor;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, List<T> into) {
        if (type.isInstance(actor) && test.test((T) actor)) into.add((T) actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, test, into);
    }

    /** Whether the actor is on the current screen, it and all its parents visible. */
    public boolean shown(Actor actor) {
        if (actor.getStage() != stage()) return false;
        for (Actor a = actor; a != null; a = a.getParent()) if (!a.isVisible()) return false;
        return true;
    }

    /** The texts of the labels shown on the current screen. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Label label : findAll(Label.class)) if (shown(label)) texts.add(label.getText().toString());
        return texts;
    }

    /** Taps the middle of the actor as a finger would, then lets a few frames pass. */
    public void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tapAt(point.x, point.y);
    }

    /** Taps this point of the current screen (stage coordinates, y upwards). */
    public void tapAt(float x, float y) {
        Vector2 point = stage().stageToScreenCoordinates(new Vector2(x, y));
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, point);
        frames(2);
        touch(now, MotionEvent.ACTION_UP, point);
        frames(10);
    }

    /** Drags a finger from one point of the current screen to another in even steps, a frame apart. */
    public void drag(float fromX, float fromY, float toX, float toY, int steps) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, stage().stageToScreenCoordinates(new Vector2(fromX, fromY)));
        frames(1);
        for (int i = 1; i <= steps; i++) {
            float x = fromX + (toX - fromX) * i / steps, y = fromY + (toY - fromY) * i / steps;
            touch(now, MotionEvent.ACTION_MOVE, stage().stageToScreenCoordinates(new Vector2(x, y)));
            frames(1);
        }
        touch(now, MotionEvent.ACTION_UP, stage().stageToScreenCoordinates(new Vector2(toX, toY)));
        frames(10);
    }

    private void touch(long downTime, int action, Vector2 screen) {
        View view = graphics.getView();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, screen.x, screen.y, 0));
    }

    /** Presses and releases the phone's back key. */
    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(1);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(10);
    }

    /** The home key: the activity is paused and stopped, the game told so by its GL thread. */
    public void home() {
        withGlThread(() -> controller.pause().stop());
    }

    /** Back from home: the activity is started and resumed again. */
    public void comeBack() {
        controller.restart().resume();
        frames(10);
    }

    /**
     * The app is stopped and started again: this activity is paused, stopped and destroyed, then a
     * new one starts with what was saved; the remote values stay those of this start.
     */
    public GameHost restart() {
        return restart(() -> {});
    }

    /** The same, with this done while the app is stopped (after it wrote its save on pausing). */
    public GameHost restart(Runnable whileStopped) {
        withGlThread(() -> controller.pause().stop().destroy());
        whileStopped.run();
        return new GameHost((Void) null);
    }

    /** Plays the GL thread while the UI thread waits on it, as libGDX's pause and destroy do. */
    private void withGlThread(Runnable onUiThread) {
        // A flag, not an interrupt: the game's own pause (its save) may take an interrupt for itself.
        AtomicBoolean done = new AtomicBoolean();
        Thread gl = new Thread(() -> {
            while (!done.get()) {
                if ((Boolean) get("pause") || (Boolean) get("destroy")) graphics.onDrawFrame(null);
                else Thread.yield();
            }
        });
        gl.start();
        try {
            onUiThread.run();
        } finally {
            done.set(true);
            try {
                gl.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Object get(String name) {
        try {
            return field(name).get(graphics);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void set(String name, long value) {
        try {
            field(name).setLong(graphics, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = AndroidGraphics.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
