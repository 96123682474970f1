/*
 * Hosts the libGDX game as an Android activity and wires platform services into it. onCreate
 * builds a GameServices implementation, passes it to the game, wraps the game view in a
 * FrameLayout that the ad manager also gets, then starts remote config, analytics and attribution
 * tracking. Game code reaches ads, analytics events, remote values, the device language and
 * screenshot sharing through that GameServices object. Its ad methods forward to adManager and
 * return ad results to the game through Gdx.app.postRunnable. onPause and onResume pass lifecycle
 * to Adjust, and onResume also records a one-time first-open event.
 */
package com.renrivio.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import app.game.App;
import zen.ads.AdManager;
import e.d.platform.BoolCallback;
import e.d.platform.GameServices;
import e.d.platform.ScreenCapture;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.util.Locale;

import jk.renrivio.R;

public class AndroidLauncher extends AndroidApplication {
    /**
     * The GameServices object handed to the game is gameServices in onCreate; its ad methods
     * delegate to this field.
     */
    AdManager adManager = new AdManager();
    private FrameLayout rootLayout;
    /**
     * Null until initAnalytics runs, or if getInstance throws; both logging methods catch the
     * resulting exception and drop the event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * While this is null, getRemoteString catches the failure and returns the caller's default.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    
    
    public void initAdjust() {
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // Uses the production environment with verbose SDK logging.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setLogLevel(LogLevel.VERBOSE);
        // The attribution, event and session listeners below have empty bodies, so those results
        // are received and ignored.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            public void onAttributionChanged(AdjustAttribution attribution) {
            }
        });
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
            }
        });
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
            }
        });
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            // Returning true lets the SDK go on to open the deep link it received.
            public boolean launchReceivedDeeplink(Uri deeplink) {
                return true;
            }
        });
        // Lets queued tracking requests be sent while the app is in the background.
        config.setSendInBackground(true);
        // Runs at the end of onCreate, so the SDK is set up before the first onResume calls
        // Adjust.onResume.
        Adjust.onCreate(config);
        
    }
    public void initAnalytics(){
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception e){}
    }
    public void initRemoteConfig(){
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // With these XML defaults in place, reads return the bundled values until a fetched
            // set is activated.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            // A minimum fetch interval of one second means cached values are almost always treated
            // as stale, so nearly every launch asks the backend.
            mFirebaseRemoteConfig.fetch(1).addOnCompleteListener(this,(task -> {
                if(task.isSuccessful()) {
                    Log.i("remoteconfig","ok");
                    // Fetched values only take effect here; reads made before this callback see
                    // the defaults or the previously activated set.
                    mFirebaseRemoteConfig.activate();

                }else{
                    Log.i("remoteconfig","false");
                }
            }
            ));
        }catch (Exception e){
            // Setup failure is only logged, and mFirebaseRemoteConfig may stay null.
            e.printStackTrace();
            
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with Adjust.onResume so the SDK can measure session time.
        Adjust.onPause();
        
    }
    public void trackFirstOpen(){
        try{
            AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
            Adjust.trackEvent(event);
        }catch (Exception ex){}
    }
    @Override
    public void onResume() {
        // Report the first launch only once, remembered in the preferences
        Preferences preferences = Gdx.app.getPreferences("jk.renrivio");
        // A missing key defaults to true, so a fresh install counts as the first open.
        boolean firstTime = preferences.getBoolean("first_open", true);
        if (firstTime) {
            trackFirstOpen();
            preferences.putBoolean("first_open", false);
            // Writes at once, so a later crash cannot bring the flag back and resend the event.
            preferences.flush();
            Gdx.app.log("AndroidLauncher", "first_open");
        }
        super.onResume();
        Adjust.onResume();
    }

    /**
     * Order matters: rootLayout must exist before adManager.init receives it. Remote config and
     * analytics start after the game is built, so earlier game calls fall back to defaults or drop
     * events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        // Hides the system bars over the game view.
        configuration.useImmersiveMode = true;
        GameServices gameServices = new GameServices() {
            public String getLanguage() {
                // Gives only the language code, e.g. "en" for an English locale, with no region.
                String lang = Locale.getDefault().getLanguage();
                Log.i("LANG", lang);
                return lang;
            }
            
            public void shareScreenshot() {
                Context context = AndroidLauncher.this;
                try {
                    // Each share writes to the same screenshots/screenshot.png under internal
                    // storage, replacing the previous image.
                    File screenshotsDir = new File(context.getFilesDir(), "screenshots");
                    File newFile = new File(screenshotsDir, "screenshot.png");
                    // The content URI is built before the image is saved; if the provider is not
                    // set up for this path, getUriForFile throws and the catch shows the toast.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.renrivio.fileprovider", newFile);
                    // The libGDX handle is absolute because the path comes from getFilesDir, not
                    // from the asset or local roots.
                    ScreenCapture.saveScreenshot(Gdx.files.getFileHandle(newFile.getAbsolutePath(), Files.FileType.Absolute));
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Hey this is a cool game");
                    // The package name is appended to the store prefix, giving a store page link
                    // for this app.
                    String link = String.format("\nLet me recommend you this game\n\n%s%s \n\n",
                            "https://play.google.com/store/apps/details?id=",
                            getPackageName());

                    share.putExtra(Intent.EXTRA_TEXT, link);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Without this grant the chosen app could not open the image behind the
                    // content URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(share, "Drop The Number - Share Via"));
                    // Logged after the chooser starts, so it counts share attempts, not completed
                    // shares.
                    logEvent("ShareScreenShot");
                }catch (Exception ex){
                    // The toast is posted to the UI thread because this catch runs on whichever
                    // thread called shareScreenshot.
                    runOnUiThread(() -> Toast.makeText(context, "Unable to take screenshot at this time.", Toast.LENGTH_SHORT).show());
                    
                }
            }

            @Override
            public void logEvent(String name) {
                try {
                    
                    // Events are sent with an empty Bundle, so they carry no parameters.
                    AndroidLauncher.this.mFirebaseAnalytics.logEvent(name, new Bundle());
                } catch (Exception ex) {

                }
            }
            public void showRewardedVideo(BoolCallback callback) {
                // The ad result is sent back through Gdx.app.postRunnable, so the game callback
                // runs on the render thread, not the ad SDK's thread.
                adManager.showVideo(v -> Gdx.app.postRunnable(() -> callback.onResult(v)));
                
            }
            public void logEventOnUiThread(String name) {
                // Does the same logging as logEvent, but on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            
                            AndroidLauncher.this.mFirebaseAnalytics.logEvent(name, new Bundle());
                        } catch (Exception ex) {

                        }

                    }
                });

            }
            public void loadRewardedVideo() {
                adManager.loadLowVideo();
            }
            public void loadRewardedInterstitial() {
                adManager.loadRewardedInterstitial();
            }
            public boolean isRewardedVideoReady() {
                return adManager.isVideoReady();
            }
            public void showRewardedInterstitial(BoolCallback callback) {
                adManager.showRewardedInterstitial(v -> Gdx.app.postRunnable(() -> callback.onResult(v)));
            }
            public void showInterstitial() {
                adManager.showFullScreenAd();
            }
            public void showUiInterstitial() {
                adManager.showUiFullScreenAd();
            }
            public String getRemoteString(String name, String defaultValue) {
                String value="";
                try {
                    // Firebase returns an empty string for a key with no fetched value and no
                    // default, so empty is treated as unset.
                    value = mFirebaseRemoteConfig.getString(name);
                    Log.i("remoteConfig", "name="+name+" v="+value);
                    if (value.equals("")) {
                        return defaultValue;
                    }
                    else
                        return value;
                } catch (Exception ex) {

                }
                // Reached only when the lookup throws, for example while remote config is still
                // null.
                return defaultValue;
            }
            public boolean isRewardedInterstitialReady() {
                return adManager.isRewardedInterstitialReady();
            }
            // Both calls take the same flag, keeping the shown banner and the stored state in step.
            public void setBannerVisible(boolean visible) {
                adManager.setBannerVisible(visible);
                adManager.setVisible(visible);
            }
            public int getRemoteInt(String name, int defaultValue) {
                try {
                    // Passing "" as the default lets unset keys and a null config fall back the
                    // same way, e.g. "30" returns 30 while "3.5" throws NumberFormatException and
                    // returns defaultValue.
                    String value = getRemoteString(name, "");
                    if (value.equals("")) {
                        return defaultValue;
                    } else
                        return Integer.parseInt(value);
                } catch (Exception ex) {

                }
                return defaultValue;
            }
        };
        // Builds the game with gameServices before the view is attached, so any game call made
        // during startup runs before remote config and analytics exist.
        View view = initializeForView(new App(gameServices), configuration);
        rootLayout = new FrameLayout(this);
        rootLayout.addView(view);
        setContentView(rootLayout);
        // Called after setContentView, so the layout adManager gets is already the activity's
        // content.
        adManager.init(this, gameServices, rootLayout);
        initRemoteConfig();
        initAnalytics();
        initAdjust();
        
    }
}
