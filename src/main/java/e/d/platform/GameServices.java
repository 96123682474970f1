package e.d.platform;

public interface GameServices {
    String getPlayerName();

    void setAdsEnabled(boolean enabled);

    void signOut();

    void showMessage(String msg);

    void addListener(BoolCallback cb);

    boolean isConnected();

    void submitScore(String score);

    void signIn();

    void openLeaderboard();

    boolean isSignedIn();

    void removeListener(BoolCallback cb);

    /**
     * Both stored-value getters take a default alongside the key.
     */
    String getStoredString(String text, String defaultValue);

    int getStoredInt(String text, int defaultValue);
}
