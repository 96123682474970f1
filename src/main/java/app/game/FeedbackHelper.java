package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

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
        Sound sound = App.getAssets().getSound(event);
        if (App.getData().setting.soundEnabled && sound != null)
            sound.play();
    }

    public static void vibrate() {
        vibrateFor(40);
    }

    public static void vibrateFor(int i) {
        if (App.getData().setting.musicEnabled)
            Gdx.input.vibrate(i);
    }

    public static void setSoundEnabled(boolean en) {
        App.getData().setting.soundEnabled = en;
    }

    public static void setMusicEnabled(boolean en) {
        App.getData().setting.musicEnabled = en;
    }
}
