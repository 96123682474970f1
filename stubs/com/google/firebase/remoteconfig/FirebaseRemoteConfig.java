// Stand-in for Firebase Remote Config, which is not served here: there is no server, so a fetch
// completes at once with nothing new and the values are the in-app defaults. setDefaultsAsync reads
// the res/xml defaults (<defaultsMap><entry><key/><value/></entry>...) through the app's Resources;
// as getInstance() takes no Context, they are read once the app Context is known (FirebaseApp). A
// test may put values in `fetched`, standing for what the console would send: they take the
// place of the defaults.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    public static final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private int pendingDefaultsResId;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>();
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        pendingDefaultsResId = resourceId;
        readPendingDefaults();
        return new Task<>();
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return new Task<>();
    }

    public Task<Boolean> activate() {
        return new Task<>();
    }

    /** The value for the key, or "" when there is none. */
    public synchronized String getString(String key) {
        readPendingDefaults();
        String value = fetched.containsKey(key) ? fetched.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    private void readPendingDefaults() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (pendingDefaultsResId == 0 || app == null) return;
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(pendingDefaultsResId)) {
            String tag = null, key = null, value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "cannot read the defaults", e);
        }
        pendingDefaultsResId = 0;
    }
}
