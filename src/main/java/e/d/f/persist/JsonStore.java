/*
 * Stores each object as a JSON string under its key in a libGDX Preferences file named "def". read
 * parses the string back into the configured class, and write flushes after every put.
 */
package e.d.f.persist;

import com.badlogic.gdx.utils.Json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import e.d.f.store.Rebalanceable;
import e.d.f.store.Store;

public class JsonStore<T extends Rebalanceable<T>> implements Store<T> {
    public Json json;
    public final Class<T> type;
    public Preferences prefs;

    public JsonStore(Class<T> type) {
        this.type = type;
        this.json = new Json();
        // Lets saves load even when the JSON carries fields that the class does not declare.
        this.json.setIgnoreUnknownFields(true);
        this.prefs = Gdx.app.getPreferences("def");
    }

    @Override
    public T read(String key) {
        // A missing key yields an empty string, and that string is handed to the parser unchanged.
        return json.fromJson(type, prefs.getString(key, ""));
    }

    @Override
    public void write(String key, T obj) {
        prefs.putString(key, json.toJson(obj));
        prefs.flush();
    }
}
