package app.game;

import e.c.a.r.b;
import app.game.App;

public class FeedbackHelper {
    public static boolean isSoundEnabled() {
        return App.getData().setting.soundEnabled;
    }

    public static boolean isMusicEnabled(){
        return  App.getData().setting.musicEnabled;
    }

    /**
     * The sound is looked up even when sound is off. It plays only if sound is enabled and the
     * lookup returned a sound.
     */
    public static void playSound(String event) {
        b sound = App.getAssets().getSound(event);
        if (App.getData().setting.soundEnabled && sound != null)
            sound.E();
    }

    public static void vibrate() {
        vibrateFor(40);
    }

    public static void vibrateFor(int i) {
        if (App.getData().setting.musicEnabled)
            e.c.a.g_2.d.j(i);
    }

    public static void setSoundEnabled(boolean en) {
        App.getData().setting.soundEnabled = en;
    }

    public static void setMusicEnabled(boolean en) {
        App.getData().setting.musicEnabled = en;
    }
}
