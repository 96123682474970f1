/*
 * Keeps one value bound to a key in a JsonStore. load replaces the fallback with the stored copy
 * after calling reBalance on it. update accumulates the time passed in by the caller and writes
 * the value back once that total reaches the interval.
 */
package e.d.f.persist;

import com.badlogic.gdx.Gdx;
import e.d.f.store.Rebalanceable;
import e.d.f.store.Store;

public class PeriodicSaver<T extends Rebalanceable<T>> {
    public Store<T> store;
    public float interval;
    public float elapsed;
    public String key;
    public T value;

    public PeriodicSaver(float interval, String key, T fallback, Class<T> type)
    {
        this.interval = interval;
        this.store = new JsonStore<T>(type);
        this.key = key;
        this.value = fallback;
    }

    public T load() {
        try {
            T loaded = store.read(key);
            // A null read also keeps the current value, which is the fallback unless an earlier
            // load succeeded.
            if (loaded != null) {
                loaded.reBalance();
                this.value = loaded;
            }
        } catch (Exception e) {
            // Any read or parse failure is logged, and the current value is returned in place of
            // the stored one.
            Gdx.app.error("PersistentLoader", String.format("Fallback to default: %s", e.getMessage()));
        }
        return this.value;
    }
    public void update(float dt) {
        elapsed += dt;
        if (elapsed >= interval) {
            // The timer resets to zero instead of subtracting the interval, so overshoot is
            // dropped: with an interval of 5 and steps of 2, saves happen at 6, 12 and so on.
            elapsed = 0f;
            save();
        }
    }

    public void save() {
        store.write(key, value);
    }
}
