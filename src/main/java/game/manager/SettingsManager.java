/*
 * Wraps the session profile for coin changes and the chosen language; bind must set profile before
 * any other call. Each coin change calls App.onCurrencyChanged, and setLanguage stores the
 * language code in profile.lastScreen, then loads a matching I18NBundle and hands it to
 * App.setBundle.
 */
package game.manager;

import com.badlogic.gdx.utils.I18NBundle;
import com.renrivio.model.Session;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import app.game.App;
import e.d.f.data.SaveData;

import java.util.Locale;
import java.util.MissingResourceException;

public class SettingsManager {
    public static SettingsManager instance = new SettingsManager();
    public static SettingsManager getInstance() {
        return instance;
    }
    public SaveData profile;
    /**
     * The amount is applied as given with no range check, and listeners are told after the profile
     * is updated.
     */
    public void addCoins(int amount) {
        profile.coins += amount;
        App.getInstance().onCurrencyChanged();
    }
    public String getLanguage() {
        return profile.lastScreen;
    }

    public void bind(Session session){
        this.profile = session.profile;
    }
    /**
     * For example, "de" loads the bundle based on "i18n/lang_de". The empty Locale means no locale
     * suffix is added to that base name. When createBundle throws MissingResourceException, the
     * base "i18n/lang" is loaded instead.
     */
    public void setLanguage(String lang) {
        profile.lastScreen = lang;
        FileHandle baseFileHandle = Gdx.files.internal("i18n/lang_" +  profile.lastScreen);
        FileHandle fallbackFileHandle = Gdx.files.internal("i18n/lang");
        I18NBundle bundle;
        try {
            bundle = I18NBundle.createBundle(baseFileHandle, new Locale(""));
        } catch (MissingResourceException e) {
            // No bundle for this language: use the default one
            bundle = I18NBundle.createBundle(fallbackFileHandle, new Locale(""));
        }
        App.setBundle(bundle);

    }
    public void removeCoins(int spent) {
        profile.coins -= spent;
        App.getInstance().onCurrencyChanged();
    }
}
