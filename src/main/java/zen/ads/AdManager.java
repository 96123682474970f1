/*
 * Drives Google Mobile Ads for one Android activity: a banner at the bottom of the screen, a
 * "high" and a "low" interstitial, a "high" and a "low" rewarded video, and a rewarded
 * interstitial. init starts the SDK and the first loads on the UI thread. Each load callback
 * stores the ad in a field that the show methods read, and each dismissal starts the next load.
 * Show methods try the high ad first and fall back to the low one, which is only loaded on demand.
 * A caller's BoolCallback waits in a field until a reward, a failed show or a dismissal answers
 * it, and failed loads retry through libGDX Timer.
 */
package zen.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import e.d.platform.BoolCallback;
import e.d.platform.GameServices;

public class AdManager {

    public Activity activity;
    /**
     * Created anew on each loadBanner call and placed in its own RelativeLayout inside the
     * container.
     */
    public AdView bannerView;
    public FrameLayout container;
    /**
     * Adaptive size from createBannerSize; its pixel height also fixes the banner's layout height.
     */
    public AdSize bannerSize;
    /**
     * Set by the load callback; set to null when a show fails or a load fails.
     */
    public RewardedInterstitialAd rewardedInterstitial;
    /**
     * Rewarded-interstitial caller still waiting for a result; set to null once it has been told
     * true or false, so it hears one answer.
     */
    public BoolCallback rewardCallback = null;
    /**
     * Set by the reward listener; a dismissal with this still null counts as no reward.
     */
    public RewardItem earnedReward;
    public boolean rewardedInterstitialLoaded;
    /**
     * Reset on a successful load but not read here; the retry delay uses interstitialRetries
     * instead.
     */
    public int rewardedInterstitialRetries;
    /**
     * Supplies remote config values for the fullscreen cooldowns and receives analytics events for
     * each fullscreen show.
     */
    public GameServices services;

    /**
     * Both video tiers share videoReward and pendingVideoCallback, so one video flow runs at a
     * time.
     */
    public RewardedAd lowVideoAd;
    public InterstitialAd lowFullScreenAd;

    public RewardedAd highVideoAd;
    public InterstitialAd highFullScreenAd;

    /**
     * Reward from the last video show; reset to null whenever either tier finishes loading.
     */
    public RewardItem videoReward;

    // Time of the last fullscreen show or load, used as a cooldown between fullscreen ads.
    public long lastFullScreenTime;

    // Used to check whether fullscreen ad is already loading.
    public boolean lowFullScreenLoading = false;

    public boolean highVideoLoaded;
    public boolean lowVideoLoaded;
    /**
     * Failure count for the rewarded interstitial; its value sets the retry delay in seconds
     * (count × 10).
     */
    public int interstitialRetries = 0;

    // Used to check whether video ad is already loading.
    public boolean lowVideoLoading = false;
    /**
     * Drives the low video retry delay the same way as interstitialRetries, capped at 10 after the
     * fourth failure in a row.
     */
    public int lowVideoRetries = 0;
    /**
     * After the first failure in a row the delay is 20 s; from the second on the counter is pinned
     * at 10, giving 200 s.
     */
    public int highVideoRetries = 0;
    /**
     * Start time of the last high video load; isVideoReady waits 60 s after it before asking for a
     * low video.
     */
    public long highVideoLastLoad = 0;
    /**
     * Video caller still waiting for a result; the reward listener or a dismissal or failed show
     * answers it and clears it.
     */
    public BoolCallback pendingVideoCallback;

    /**
     * Wanted banner state, applied each time a banner finishes loading.
     */
    public boolean visible = false;
    public int highFullScreenRetries = 0;

    /**
     * Only stores the flag; the banner on screen changes at its next load, or through
     * setBannerVisible.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Must be called before any other method, since every path uses activity, and the fullscreen
     * methods also use services.
     */
    public void init(Activity activity, GameServices services, FrameLayout container) {
        this.services = services;
        this.activity = activity;
        this.container = container;

        // Loads below are requested at once, without waiting for this initialization callback.
        MobileAds.initialize(this.activity, initializationStatus -> {});

        // Views and ad loads are handled on the UI thread; low-tier ads are not loaded here but on
        // demand. An exception from any load is printed and stops the loads after it.
        activity.runOnUiThread(()->{
            try{
                this.loadBanner();
                this.loadHighVideo();
                this.loadHighFullScreen();
                this.loadRewardedInterstitial();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the banner view and its layout, attaches them to container and requests an ad; each
     * call adds another layout to the container.
     */
    public void loadBanner() {
        String bannerID = "YOUR_BANNER_AD_UNIT_ID";
        this.bannerView = new AdView(this.activity);
        this.bannerView.setAdUnitId(bannerID);
        this.bannerSize = createBannerSize();
        this.bannerView.setAdSize(bannerSize);
        this.bannerView.setBackgroundColor(Color.BLACK);

        // The wrapper lets the banner use RelativeLayout rules to sit at the bottom, centred.
        RelativeLayout layout = new RelativeLayout(this.activity);
        container.addView(layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Fixes the height to the adaptive size in pixels instead of wrapping the content.
        params.height = bannerSize.getHeightInPixels(this.activity);

        layout.addView(this.bannerView, params);
        this.bannerView.loadAd(new AdRequest.Builder().build());

        this.bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // INVISIBLE keeps the banner's space in the layout while it shows nothing.
                bannerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Hidden first, then setBannerVisible posts the stored visible flag to the UI
                // thread, so a loaded banner appears only if it was wanted.
                bannerView.setVisibility(View.GONE);
                setBannerVisible(visible);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        this.bannerView.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Called lazily when a fullscreen show finds neither ad loaded. A failed load retries at once
     * with no delay or cap, and a dismissal loads the next ad.
     */
    public void loadLowFullScreen() {
        Log.d("ZenAds", "fullscreen low init");
        // Show methods check this flag so they don't start a second low load on top of one in
        // flight.
        lowFullScreenLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        String id = "YOUR_LOW_FULLSCREEN_AD_UNIT_ID";

        // Starting a load also restarts the fullscreen cooldown, so no fullscreen ad shows until
        // the cooldown has passed since this request.
        lastFullScreenTime = System.currentTimeMillis();
        InterstitialAd.load(activity, id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        Log.d("ZenAds", "fullscreen low loaded");
                        lowFullScreenAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("ZenAds", "onAdDismissedFullScreenContent");
                                // The shown ad was already cleared in onAdShowedFullScreenContent;
                                // the next one is requested here.
                                loadLowFullScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d("ZenAds", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("ZenAds", "onAdShowedFullScreenContent");
                                // Clearing on show stops the show methods from showing the same ad
                                // twice.
                                lowFullScreenAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ZenAds", loadAdError.getMessage());

                        // Requests the next ad right away with no delay.
                        lowFullScreenAd = null;
                        loadLowFullScreen();
                    }
                });
    }

    /**
     * Loads the preferred interstitial; shows and failures chain reloads like the low tier, but
     * failed loads are retried only a few times.
     */
    public void loadHighFullScreen() {
        Log.d("ZenAds", "fullscreen high init");
        AdRequest adRequest = new AdRequest.Builder().build();
        String id = "YOUR_HIGH_FULLSCREEN_AD_UNIT_ID";

        // As in the low tier, a load request restarts the fullscreen cooldown.
        lastFullScreenTime = System.currentTimeMillis();
        InterstitialAd.load(activity, id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        Log.d("ZenAds", "fullscreen high loaded");
                        highFullScreenAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("ZenAds", "onAdDismissedFullScreenContent");
                                loadHighFullScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d("ZenAds", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("ZenAds", "onAdShowedFullScreenContent");
                                // After this the show methods fall back to the low ad until the
                                // reload completes.
                                highFullScreenAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ZenAds", loadAdError.getMessage());

                        highFullScreenAd = null;
                        // The first and second failures each schedule a reload 60 s later; from
                        // the third on, while the counter stays above 2, no retry is scheduled.
                        // This method never resets the counter.
                        highFullScreenRetries++;
                        if (highFullScreenRetries > 2) {
                            return;
                        }

                        // libGDX Timer delays are in seconds; the task hops to the UI thread
                        // before loading.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(() -> {
                                    loadHighFullScreen();
                                    Log.d("ZenAds", "reload high fullscreen after 60s");
                                });
                            }
                        }, 60);
                    }
                });
    }

    /**
     * Loads one rewarded interstitial; success resets the retry counters and wires show callbacks,
     * dismissal loads the next ad and failure retries with a growing delay.
     */
    public void loadRewardedInterstitial() {
        //interstitials init
        Log.d("ZenAds", "interstitial reward init");
        AdRequest adRequest = new AdRequest.Builder().build();
        String idReward = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID";
        RewardedInterstitialAd.load(activity, idReward, adRequest,
                new RewardedInterstitialAdLoadCallback(){

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialLoaded = true;
                        rewardedInterstitialRetries = 0;
                        interstitialRetries = 0;
                        // Each newly loaded ad starts with no reward recorded.
                        earnedReward = null;
                        rewardedInterstitial = ad;
                        rewardedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.i("InitInterstitialReward", "onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.i("InitInterstitialReward", "onAdFailedToShowFullScreenContent");
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                rewardedInterstitial = null;
                                // A failed show produces no dismissal, so the waiting caller is
                                // answered false here.
                                if(rewardCallback != null) {
                                    rewardCallback.onResult(false);
                                    rewardCallback = null;
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.i("InitInterstitialReward", "onAdDismissedFullScreenContent");

                                // If the reward listener already fired it answered true and set
                                // rewardCallback to null, so only a caller who got no reward
                                // reaches the false answer.
                                if(rewardCallback != null) {
                                    if(earnedReward == null) {
                                        rewardCallback.onResult(false);
                                    }

                                    rewardCallback = null;
                                }

                                // The next ad is requested only after dismissal.
                                loadRewardedInterstitial();
                            }
                        });

                        Log.e("InitInterstitialReward","onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("InitInterstitialReward","onAdFailedToLoad");
                        // Clearing the ad makes isRewardedInterstitialReady false until a later
                        // load succeeds.
                        rewardedInterstitial = null;
                        rewardedInterstitialLoaded = false;
                        interstitialRetries++;
                        // Delays run 10, 20 and 30 s for the first three failures in a row. From the
                        // fourth on, the counter is pinned at 10, so every later retry waits 100 s
                        // until a load succeeds.
                        if(interstitialRetries > 3) {
                            interstitialRetries = 10;
                        }

                        // Example: third failure in a row gives 3 × 10 = 30 s; fifth gives 10 × 10
                        // = 100 s.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(()->{
                                    loadRewardedInterstitial();
                                    Log.d("ZenAds", "onRewardedInterstitialAdFailedToLoad LoadAdsAgain after "+interstitialRetries*5);
                                });
                            }
                        }, interstitialRetries*10);
                    }
                });
    }

    /**
     * Loaded on demand from isVideoReady or showVideo. Success resets the retry count and sets the
     * reward to null, dismissal loads the next ad and failure retries with a growing delay.
     */
    public void loadLowVideo() {
        Log.d("ZenAds", "video low init");
        lowVideoLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        String idVideo = "YOUR_LOW_VIDEO_AD_UNIT_ID";
        RewardedAd.load(activity, idVideo, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd lowVideo) {
                Log.d("ZenAds", "video low load");
                videoReward = null;
                lowVideoRetries = 0;
                lowVideoLoaded = true;
                lowVideoAd = lowVideo;

                lowVideo.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("ZenAds", "onAdShowedFullScreenContent");
                        // Cleared on show so the same ad can't be shown twice; showVideo falls
                        // through to "not ready" until the reload.
                        lowVideoAd = null;
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d("ZenAds", "onAdFailedToShowFullScreenContent");
                        // No dismissal follows, so the caller hears false here.
                        if(pendingVideoCallback != null) {
                            pendingVideoCallback.onResult(false);
                            pendingVideoCallback = null;
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d("ZenAds", "onAdDismissedFullScreenContent");
                        // The reward listener sets pendingVideoCallback to null after answering
                        // true, so a caller still waiting here got no reward and hears false.
                        if(pendingVideoCallback != null) {
                            pendingVideoCallback.onResult(false);
                            pendingVideoCallback = null;
                        }

                        loadLowVideo();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                lowVideoAd = null;
                lowVideoLoaded = false;
                lowVideoRetries++;
                // Delays: 10, 20, 30 s for the first three failures in a row, then 100 s for every
                // later one.
                if(lowVideoRetries > 3) {
                    lowVideoRetries = 10;
                }

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(()->{
                            loadLowVideo();
                            Log.d("ZenAds", "onRewardedVideoAdFailedToLoad LoadAdsAgain after "+lowVideoRetries*5);
                        });
                    }
                }, lowVideoRetries*10);
            }
        });
    }

    /**
     * Loads the preferred rewarded video; success resets its retry count, dismissal loads the next
     * one and failure retries after 20 s, then after 200 s.
     */
    public void loadHighVideo() {
        Log.d("ZenAds", "video high init");
        AdRequest adRequest = new AdRequest.Builder().build();
        String idVideo = "YOUR_HIGH_VIDEO_AD_UNIT_ID";
        // Recorded at request time, so isVideoReady measures from when this load started, not when
        // it ended.
        highVideoLastLoad = System.currentTimeMillis();
        RewardedAd.load(activity, idVideo, adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedAd highVideo) {
                Log.d("ZenAds", "video high load");
                // Any reward from an earlier show is forgotten once a fresh ad is ready.
                videoReward = null;
                highVideoRetries = 0;
                highVideoLoaded = true;
                highVideoAd = highVideo;

                highVideo.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("ZenAds", "onAdShowedFullScreenContent");
                        // Cleared on show; showVideo then falls back to the low ad if one is
                        // loaded.
                        highVideoAd = null;
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d("ZenAds", "onAdFailedToShowFullScreenContent");
                        // No dismissal follows, so the caller hears false here.
                        if(pendingVideoCallback != null) {
                            pendingVideoCallback.onResult(false);
                            pendingVideoCallback = null;
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d("ZenAds", "onAdDismissedFullScreenContent");
                        // A caller still waiting here heard no reward, unless videoReward is set,
                        // in which case it was already answered true.
                        if(pendingVideoCallback != null) {
                            if(videoReward == null) {
                                pendingVideoCallback.onResult(false);
                            }
                            pendingVideoCallback = null;
                        }
                        // Reloading here also refreshes highVideoLastLoad, delaying any low video
                        // request by isVideoReady.
                        loadHighVideo();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                highVideoAd = null;
                highVideoLoaded = false;
                highVideoRetries++;
                // Example: first failure waits 1 × 20 = 20 s; second and later wait 10 × 20 = 200
                // s until a load succeeds.
                if(highVideoRetries > 1) {
                    highVideoRetries = 10;
                }

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(()->{
                            loadHighVideo();
                            Log.d("ZenAds", "onRewardedVideoAdFailedToLoad High LoadAdsAgain after "+highVideoRetries*5);
                        });
                    }
                }, highVideoRetries*20);
            }
        });
    }

    /**
     * True if either video ad is held. As a side effect it may start a low video load when the
     * high one is missing.
     */
    public boolean isVideoReady() {
        if(highVideoAd != null) {
            return true;
        }

        // Example: a high load started 30 s ago gives no low request; at 61 s a low load is posted
        // to the UI thread.
        if(!lowVideoLoading) {
            if(System.currentTimeMillis() - this.highVideoLastLoad > 60*1000)
                activity.runOnUiThread(this::loadLowVideo);
        }

        // The low load just posted has not run yet, so this reports only an ad already held.
        return lowVideoAd != null;
    }

    /**
     * Shows at most one interstitial, high preferred, once the remote "fullscreenTime" cooldown in
     * milliseconds (default 80000) has passed.
     */
    public void showFullScreenAd(){
        long cooldown = services.getRemoteInt("fullscreenTime", 80000);
        activity.runOnUiThread(()->{
            // Example: with the default 80000 ms, a call 50 s after the last show or load request
            // does nothing, not even a load.
            if (System.currentTimeMillis() - lastFullScreenTime > cooldown) {
                if (highFullScreenAd != null) {
                    highFullScreenAd.show(this.activity);
                    lastFullScreenTime = System.currentTimeMillis();
                    Log.d("ZenAds", "fullscreenshow high");
                    services.logEvent("fullscreenshow_high");
                }
                else if (lowFullScreenAd != null) {
                    lowFullScreenAd.show(this.activity);
                    lastFullScreenTime = System.currentTimeMillis();
                    Log.d("ZenAds", "fullscreenshow low");
                    services.logEvent("fullscreenshow");
                }
                else {
                    // Neither ad is ready: a low load is started unless one is in flight, and
                    // nothing is shown on this call.
                    if(!lowFullScreenLoading) {
                        loadLowFullScreen();
                    }

                    Log.d("ZenAds","The interstitial ad wasn't ready yet.");
                }
            }
        });
    }

    /**
     * Posts the change to the UI thread; unlike setVisible it does not store the flag, so a banner
     * reload reapplies the old one.
     */
    public void setBannerVisible(boolean visible) {
        activity.runOnUiThread(()->{
            if (visible) {
                bannerView.setVisibility(View.VISIBLE);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the caller before posting to the UI thread so the show callbacks can answer it; the
     * caller hears exactly one true or false.
     */
    public void showRewardedInterstitial(final BoolCallback rewardCallback) {
        this.rewardCallback = rewardCallback;

        activity.runOnUiThread(()->{
            // If no rewarded interstitial is loaded, the exception is caught and the caller gets
            // false at once.
            try {
                // The reward listener answers true at once, before the dismissal, and clears
                // rewardCallback so the dismissal adds no false.
                rewardedInterstitial.show(activity, rewardItem -> {
                    Log.i("InitInterstitialReward","onUserEarnedReward");
                    earnedReward = rewardItem;
                    rewardCallback.onResult(true);
                    this.rewardCallback = null;
                });
            }
            catch(Exception e) {
                this.rewardCallback = null;
                rewardCallback.onResult(false);
            }
        });
    }

    /**
     * True from a successful load until a failed show or failed load sets the field to null.
     */
    public boolean isRewardedInterstitialReady() {
        return rewardedInterstitial != null;
    }

    /**
     * Same flow as showFullScreenAd, with the cooldown read from "uiFullScreenTime" (default 80000
     * ms).
     */
    public void showUiFullScreenAd(){
        long cooldown = services.getRemoteInt("uiFullScreenTime", 80000);
        activity.runOnUiThread(() -> {
            if (System.currentTimeMillis() - lastFullScreenTime > cooldown) {
                if (highFullScreenAd != null) {
                    highFullScreenAd.show(this.activity);
                    lastFullScreenTime = System.currentTimeMillis();
                    Log.d("ZenAds", "fullscreenshow high");
                    services.logEvent("fullscreenshow_high");
                }
                else if (lowFullScreenAd != null) {
                    lowFullScreenAd.show(this.activity);
                    lastFullScreenTime = System.currentTimeMillis();
                    Log.d("ZenAds", "fullscreenshow low");
                    services.logEvent("fullscreenshow");
                }
                else {
                    if(!lowFullScreenLoading) {
                        loadLowFullScreen();
                    }

                    Log.d("ZenAds","The interstitial ad wasn't ready yet.");
                }
            }
        });
    }

    /**
     * High ad first, then low; with neither held it answers false at once and starts a low load if
     * none is in flight.
     */
    public void showVideo(final BoolCallback rewardCallback) {
        // Each path either clears this field or leaves it for the show callbacks. The caller gets
        // exactly one result when the ad is dismissed, fails to show or the reward fires.
        this.pendingVideoCallback = rewardCallback;

        activity.runOnUiThread(()->{
            if(highVideoAd != null) {
                Log.d("ZenAds", "video high show");
                // Reward answers true and clears pendingVideoCallback, so the later dismissal
                // sends no false.
                highVideoAd.show(activity, rewardItem -> {
                    videoReward = rewardItem;
                    rewardCallback.onResult(true);
                    pendingVideoCallback = null;
                });
            }
            else if(lowVideoAd != null) {
                Log.d("ZenAds", "video low show");
                lowVideoAd.show(activity, rewardItem -> {
                    videoReward = rewardItem;
                    rewardCallback.onResult(true);
                    pendingVideoCallback = null;
                });
            }
            else {
                // Requesting a low ad here lets a later call succeed; this call still fails.
                Log.d("ZenAds", "video not ready");
                if(!lowVideoLoading) {
                    loadLowVideo();
                }
                rewardCallback.onResult(false);
                pendingVideoCallback = null;
            }
        });
    }




    /**
     * Returns an anchored adaptive banner size as wide as the screen in density-independent
     * pixels.
     */
    public final AdSize createBannerSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
