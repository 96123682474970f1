/*
 * Reads and writes Rebalanceable objects by string key; read may throw a checked exception, but
 * write does not declare one.
 */
package e.d.f.store;

public interface Store<T extends Rebalanceable<T>> {
    T read(String key) throws Exception;

    void write(String key, T obj);
}
