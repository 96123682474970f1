package e.d.platform;

/**
 * Receives one true/false result. Register it with GameServices.addListener and drop it with
 * removeListener.
 */
public interface BoolCallback {
    void onResult(boolean value);
}
