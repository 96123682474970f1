/*
 * Reads remotely configured values by passing a key and a fallback to App.getServices(),
 * converting strings to booleans or int arrays where needed. Each getter queries again on every
 * call, and nothing is cached here. getSlotCount is the only getter that makes no remote lookup.
 */
package app.config;

import com.badlogic.gdx.Gdx;
import app.game.App;

public class RemoteConfig {
    public static int getPriceWheel() {
        return App.getServices().getRemoteInt("priceWheel", 100);
    }

    public static int getRewardTileDuration() {// 3p
        // The fallback 3 * 60 * 1000 evaluates to 180000.
        return App.getServices().getRemoteInt("rewardTileDuration", 3 * 60 * 1000);
    }

    public static boolean isShowRewardTile() {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as
        // "1" or "yes" reads as false.
        return Boolean.parseBoolean(App.getServices().getRemoteString("show_reward_tile", "false"));
    }

    public static int getShowInterstitialReward() {
        return App.getServices().getRemoteInt("showInterstitialReward", 2);
    }
    /*
    *   chạy quảng cáo khởi động
    */
    public static boolean isShowAdsStartFullScreen() {
        return Boolean.parseBoolean(App.getServices().getRemoteString("showAdsStartFullScreen", "true"));
    }
    /*
         chạy quảng cáo banner
     */
    public static boolean isShowAdsBanner() {
        return Boolean.parseBoolean(App.getServices().getRemoteString("showAdsBanner", "true"));
    }

    public static int getInitRewardMoney(){
        return App.getServices().getRemoteInt("initRewardMoney",100);
    }
    public static int getInitHammerItem(){
        return App.getServices().getRemoteInt("initHammerItem",2);
    }
    public static int getInitLevelSpeed(){return App.getServices().getRemoteInt("initLevelSpeed",1);}
    public static int getInitShuffleItem(){
        return App.getServices().getRemoteInt("initShuffleItem",1);
    }
    public static int getInitGrenadeItem(){
        return App.getServices().getRemoteInt("initGrenadeItem",1);
    }

    public static int[] getInitBuyReviveValues(){
        // The string is split on commas and each piece is parsed as an int, so the fallback yields
        // {100, 250, 500, 1000, 2000}.
        String initBuyRevive = App.getServices().getRemoteString("initBuyRevive","100,250,500,1000,2000");
        String[] arr = initBuyRevive.split(",");
        int[] value = new int[arr.length];
        for (int i = 0; i < arr.length;i++){
            // Integer.parseInt throws NumberFormatException on a blank or spaced entry, so "100,
            // 250" fails on " 250".
            value[i] = Integer.parseInt(arr[i]);
        }
       return value;
    }

    public static String getSpinConfig() {
        return  App.getServices().getRemoteString("spin_config_v2", "");
    }
    public static String getCrossPanelData() {
        // The fallback file is read before the call on every invocation, even when a remote value
        // exists, because arguments are evaluated first.
        return  App.getServices().getRemoteString("cross_panel", Gdx.files.internal("data/other_games.json").readString());
    }
    public static String getLdbUrl() {
        return  App.getServices().getRemoteString("url_ldb", "https://ldb.example/dnb/");
    }
    public static int getHelpPopupProp() {
        return  App.getServices().getRemoteInt("help_popup_prop", 0);
    }
    public static int getFullscreenToReward() {
        return App.getServices().getRemoteInt("getFullscreenToReward", 500);
    }
    public static int getSlotCount() {
        // Fixed at 3 and never read from remote config.
        return  3;
    }
    public static String getTrackLogUrl() {
        return  App.getServices().getRemoteString("http_track_log", "https://log.example/");
    }
}
