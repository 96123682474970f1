package e.d.platform;

/**
 * Receives one true/false result, e.g. from GameServices.showRewardedVideo or
 * showInterstitial.
 */
public interface BoolCallback {
    void onResult(boolean value);
}
