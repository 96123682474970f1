/*
 * Declares the platform hooks the game calls for ads, analytics events, screenshot sharing,
 * language lookup and remote configuration values. Rewarded video and rewarded interstitial each
 * have a load, a ready check and a show that reports its result through a BoolCallback.
 */
package e.d.platform;

public interface GameServices {
    String getLanguage();

    void setBannerVisible(boolean visible);

    void shareScreenshot();

    void logEvent(String msg);

    void showRewardedVideo(BoolCallback cb);

    boolean isRewardedVideoReady();

    void logEventOnUiThread(String name);

    void loadRewardedVideo();

    void loadRewardedInterstitial();

    boolean isRewardedInterstitialReady();

    void showRewardedInterstitial(BoolCallback cb);

    /**
     * Both remote-value getters take a default alongside the key.
     */
    String getRemoteString(String key, String defaultValue);

    int getRemoteInt(String key, int defaultValue);

    void showInterstitial();

    void showUiInterstitial();
}
