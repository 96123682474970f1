package e.d.platform;

/**
 * Receives one true/false result, e.g. from GameServices.showRewardedVideo or
 * showRewardedInterstitial.
 */
public interface BoolCallback {
    void onResult(boolean value);
}
