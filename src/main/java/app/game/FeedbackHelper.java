/*
 * Reads and writes the session's sound and vibration toggles and applies them when playing a sound
 * or vibrating; the vibration toggle is stored in the settings' musicEnabled field.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class FeedbackHelper {
    public static boolean isSoundEnabled() {
        return App.getSession().setting.soundEnabled;
    }

    public static boolean isVibrateEnabled(){
        return  App.getSession().setting.musicEnabled;
    }

    public static void playSound(String name) {
        // The sound is fetched before the setting is checked, so name must refer to a loaded sound
        // even while sound is off.
        Sound sound = App.getAssets().getSound(name);
        if (App.getSession().setting.soundEnabled && sound != null)
            sound.play();
    }

    public static void vibrate() {
        vibrateFor(40);
    }

    public static void vibrateFor(int milliseconds) {
        if (App.getSession().setting.musicEnabled)
            Gdx.input.vibrate(milliseconds);
    }

    public static void setSoundEnabled(boolean en) {
        App.getSession().setting.soundEnabled = en;
    }

    public static void setVibrateEnabled(boolean en) {
        App.getSession().setting.musicEnabled = en;
    }
}
