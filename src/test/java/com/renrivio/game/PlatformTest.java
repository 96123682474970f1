/*
 * Drives the game through GameHost and checks each platform service by what it leaves behind.
 * Robolectric's log shadow holds the analytics events, remote-config reads and install tracking;
 * its toast, vibrator and activity shadows hold the UI effects; static flags on the ad classes
 * decide whether a video is available, opens or is watched to the end. Most tests build a host, go
 * from the main menu to the board with toBoard, tap buttons, advance game time and then assert on
 * logged events or session state. glFrame and glTap run a frame on a separate thread, so work the
 * game posts to the UI thread stays queued until the test idles the main looper, and a test can
 * check each side of that hand-off.
 */
package com.renrivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.game.App;
import app.game.Button;
import app.game.board.GameScreen;
import app.game.board.HeaderPanel;
import app.ui.dialog.BoostHelpDialog;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.RecordScreen;
import app.ui.screen.MainMenuScreen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntArray;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The platform services as the player meets them: the game's video, interstitial and share buttons
 * reach the launcher's GameServices and AdManager; remote values, analytics, first open, push,
 * tracking, sound and vibration are read back where the stand-ins and Robolectric's shadows keep
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /** The analytics events the game has sent, by name, in order. */
    private static List<String> events(String prefix) {
        // Each analytics log message begins with "event ", which is cut off before filtering:
        // "event ShowVideoReward: true" becomes "ShowVideoReward: true" and is kept for the prefix
        // "ShowVideoReward".
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg.substring("event ".length()))
                .filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * One frame on a thread of its own, as the phone's GL thread runs it, while the UI thread (the
     * test's main thread) only runs what is posted to it when the test idles its looper.
     */
    private static void glFrame(GameHost host) throws InterruptedException {
        AndroidGraphics graphics = (AndroidGraphics) host.activity.getGraphics();
        // A one-slot array lets the lambda hand back what it threw, since a local variable can't
        // be reassigned from inside a lambda.
        Throwable[] failure = new Throwable[1];
        Thread gl = new Thread(() -> {
            try {
                // onDrawFrame runs libGDX's input processing and render for one frame; the GL
                // argument is passed as null.
                graphics.onDrawFrame(null);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        gl.start();
        // join makes the frame finish before the test goes on, so the test stays sequential even
        // though the frame ran off the main thread.
        gl.join();
        // A throw on the other thread would otherwise be lost; it is rethrown here so the test
        // fails with its cause.
        if (failure[0] != null) throw new AssertionError("the GL thread failed", failure[0]);
    }

    /** A finger taps the actor; the touch is handled by a frame on the GL thread. */
    private static void glTap(GameHost host, Actor actor) throws InterruptedException {
        View view = ((AndroidGraphics) host.activity.getGraphics()).getView();
        // The actor's centre goes from its local coordinates to the stage and then to screen
        // pixels, which is where a MotionEvent on the view must land.
        Vector2 point = host.stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Down and up share the same downTime, so Android treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // A frame between the two events lets the game handle the press before the release, and
        // both frames run off the UI thread.
        glFrame(host);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
        glFrame(host);
    }

    /**
     * Takes a returning player from the main menu to the board the same way PlayTest.startGame
     * does, but waits one second of game time instead of twenty frames.
     */
    private static void toBoard(GameHost host) {
        App.getSession().notTutorial = false;
        host.tap(((MainMenuScreen) host.stage()).startButton);
        host.seconds(1);
    }

    @Test
    public void freeCoinVideoPaysOnceOnTheGamesThreadAndNoVideoGivesFalse() throws Exception {
        GameHost host = new GameHost();
        MainMenuScreen menu = (MainMenuScreen) host.stage();
        int coins = App.getSession().profile.coins;
        // The video loaded at the start is the last one to be had.
        RewardedAd.available = false;

        // The tap goes through glTap rather than host.tap, so the ad's UI-thread work stays queued
        // and the checks below can see the state before and after the main looper runs.
        glTap(host, menu.freeCoinButton);
        // The UI thread's turn: the ad is shown, watched and rewarded there.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad has been shown on the UI thread, but no game frame has run since, so the event
        // list is still empty.
        assertEquals(List.of(), events("ShowVideoReward"));
        // The game hears of it in its own next frame.
        host.frames(1);
        assertEquals(List.of("ShowVideoReward: true"), events("ShowVideoReward"));
        // Three seconds let the payout reach the profile; the free-coin video pays exactly 100
        // coins.
        host.seconds(3);
        assertEquals(coins + 100, App.getSession().profile.coins);

        // The second tap finds no video, because available was cleared before the first tap, so
        // the result is false and the coins stay at coins + 100.
        host.tap(menu.freeCoinButton);
        host.seconds(3);
        assertEquals(List.of("ShowVideoReward: true", "ShowVideoReward: false"), events("ShowVideoReward"));
        assertEquals(coins + 100, App.getSession().profile.coins);
    }

    @Test
    public void rewardedInterstitialUnlocksTheBoostsAndLaterReportsAVideoClosedEarly() {
        // The boost dialog comes before every new game, with its interstitial from the first show.
        GameHost host = new GameHost(Map.of("help_popup_prop", "101", "showInterstitialReward", "0"));
        BoostHelpDialog dialog = BoostHelpDialog.getInstance();
        App.getSession().notTutorial = false;
        host.tap(((MainMenuScreen) host.stage()).startButton);
        host.seconds(1);
        // The dialog is up one second after start; the next six seconds cover the interstitial
        // being shown and rewarded.
        assertTrue(dialog.visible);
        host.seconds(6);
        // With both rewards set the boosts are unlocked, so no btn_view_ads button is left
        // showing.
        assertTrue(dialog.nextBlockRewarded && dialog.boostRewarded);
        assertEquals(List.of(), host.findAll(Button.class, b -> "btn_view_ads".equals(b.getName()) && host.shown(b)));

        // The next new game from the pause panel; this time the viewer closes the ad early.
        host.tap(dialog.startButton);
        host.seconds(1);
        // This is set only now, so the first show above still ran to the end.
        RewardedInterstitialAd.watchedToEnd = false;
        host.back();
        host.seconds(1);
        host.tap(PauseScreen.getInstance().restartButton);
        host.seconds(1);
        assertTrue(dialog.visible);
        host.seconds(6);
        // An ad closed early grants neither reward, and both video buttons show again, two in all.
        assertFalse(dialog.nextBlockRewarded || dialog.boostRewarded);
        assertEquals(2, host.findAll(Button.class, b -> "btn_view_ads".equals(b.getName()) && host.shown(b)).size());
    }

    @Test
    public void adsThatFailToShowOrAreNotLoadedGiveFalse() {
        GameHost host = new GameHost(Map.of("help_popup_prop", "101", "showInterstitialReward", "0"));
        // Both ad kinds are made to fail when shown: first the coin video, then the boost dialog's
        // interstitial.
        RewardedAd.opens = RewardedInterstitialAd.opens = false;
        host.tap(((MainMenuScreen) host.stage()).freeCoinButton);
        host.seconds(1);
        assertEquals(List.of("ShowVideoReward: false"), events("ShowVideoReward"));
        // The boost dialog's interstitial fails too: its video buttons come back.
        toBoard(host);
        host.seconds(6);
        // Two btn_view_ads buttons showing means both boosts are still locked after the failed
        // interstitial.
        assertEquals(2, host.findAll(Button.class, b -> "btn_view_ads".equals(b.getName()) && host.shown(b)).size());
        // No rewarded interstitial is left loaded.
        List<Boolean> results = new ArrayList<>();
        // Calling the services directly, with results::add as the callback, checks what a caller
        // gets when nothing is loaded; the answer is read after one game frame.
        App.getServices().showRewardedInterstitial(results::add);
        host.frames(1);
        assertEquals(List.of(false), results);
    }

    @Test
    public void interstitialsKeepTheCooldownsOfTheirRemoteValues() {
        // The panels' interstitials wait ten minutes; the pause panel's none.
        GameHost host = new GameHost(Map.of("fullscreenTime", "600000", "uiFullScreenTime", "0"));
        // Reaching the board logs no fullscreenshow event, because the 600000 ms wait of
        // fullscreenTime has not run out.
        toBoard(host);
        assertEquals(List.of(), events("fullscreenshow"));

        host.back();
        host.seconds(1);
        host.tap(PauseScreen.getInstance().continueButton);
        host.seconds(1);
        // Leaving the pause panel with continue shows one interstitial at once, because
        // uiFullScreenTime is 0.
        assertEquals(List.of("fullscreenshow_high"), events("fullscreenshow"));
    }

    /**
     * Searches the view tree depth-first for the first AdView and returns null if there is none; a
     * view that is neither an AdView nor a ViewGroup ends its branch.
     */
    private static AdView banner(View view) {
        if (view instanceof AdView) return (AdView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void theRemoteFlagDecidesWhetherTheBannerShows() {
        GameHost host = new GameHost(Map.of("showAdsBanner", "false"));
        // The decor view holds the whole window, so the banner is found wherever it sits in the
        // layout; "false" leaves it GONE, not just INVISIBLE.
        assertEquals(View.GONE, banner(host.activity.getWindow().getDecorView()).getVisibility());

        // A new host is built to start the game with the other flag value.
        host = new GameHost(Map.of("showAdsBanner", "true"));
        assertEquals(View.VISIBLE, banner(host.activity.getWindow().getDecorView()).getVisibility());
    }

    @Test
    public void remoteValuesComeFromTheDefaultsAndAnEmptyOrBadOneGivesTheCodesDefault() {
        GameHost host = new GameHost();
        toBoard(host);
        // Every value the game read came from the defaults XML (where only the wheel's slots are
        // empty, which gives the code's own).
        for (ShadowLog.LogItem read : ShadowLog.getLogsForTag("remoteConfig"))
            assertFalse(read.msg, read.msg.endsWith(" v=") && !read.msg.startsWith("name=spin_config_v2 "));

        // Each entry maps a remote initRewardMoney to the text expected on screen: an empty or
        // non-numeric value falls back to the code's own +100, while "250" is used as given.
        for (Map.Entry<String, String> remote : Map.of("", "+100", "12a", "+100", "250", "+250").entrySet()) {
            host = new GameHost(Map.of("initRewardMoney", remote.getKey()));
            // The key is the failure message, so a failing case names the value that broke it.
            assertTrue(remote.getKey(), host.texts().contains(remote.getValue()));
        }
    }

    @Test
    public void shareSavesTheScreenshotAndStartsTheChooserWithItAndTheStoreLink() {
        GameHost host = new GameHost();
        toBoard(host);
        // The record button opens the record screen, and its share button saves a screenshot and
        // starts the chooser.
        host.tap(HeaderPanel.getInstance().recordButton);
        host.seconds(1);
        host.tap(RecordScreen.getInstance().shareButton);

        // A non-zero length shows the screenshot under the app's files directory was written, not
        // just created.
        File screenshot = new File(host.activity.getFilesDir(), "screenshots/screenshot.png");
        assertTrue(screenshot.length() > 0);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's provider authority rather than as a
        // file path, so the receiving app can read it only through the read-grant flag checked
        // below.
        assertEquals("content", image.getScheme());
        assertEquals("com.renrivio.fileprovider", image.getAuthority());
        assertTrue(image.getPath(), image.getPath().endsWith("/screenshots/screenshot.png"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=jk.renrivio"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A share that started logs exactly one Share event, ShareScreenShot.
        assertEquals(List.of("ShareScreenShot"), events("Share"));
    }

    @Test
    public void aFailedShareShowsTheToastFromTheUiThreadAndTheGameGoesOn() throws Exception {
        GameHost host = new GameHost();
        toBoard(host);
        host.tap(HeaderPanel.getInstance().recordButton);
        host.seconds(1);
        // No app on the phone takes the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        glTap(host, RecordScreen.getInstance().shareButton);
        // The game thread only posts the toast, so none shows until the main looper runs.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to take screenshot at this time.", ShadowToast.getTextOfLatestToast());
        // Ten more frames show that the game keeps running with the record screen still up after
        // the failure.
        host.frames(10);
        assertTrue(RecordScreen.getInstance().visible);
        assertEquals(List.of(), events("Share"));
    }

    @Test
    public void theFirstStartTracksTheFirstOpenOnceAndLaterStartsDont() {
        GameHost host = new GameHost();
        // The first start logs exactly one line under the tracking tag.
        assertEquals(1, ShadowLog.getLogsForTag("Adjust").size());
        // Going home and back, and then a restart, keep the count at one: neither a resume nor a
        // later start logs the first open again.
        host.home();
        host.comeBack();
        host = host.restart();
        assertEquals(1, ShadowLog.getLogsForTag("Adjust").size());
    }

    @Test
    public void aPushMessageIsHandedOnAsTheBroadcast() {
        GameHost host = new GameHost();
        // The system finds the service by the manifest's messaging action and hands it the message.
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(host.activity.getPackageName());
        // The manifest must route the messaging action to ZenMessageHandler; get(0) fails if no
        // service matches.
        assertEquals(ZenMessageHandler.class.getName(),
                host.activity.getPackageManager().queryIntentServices(messaging, 0).get(0).serviceInfo.name);
        // Building the service through Robolectric with that intent creates it the way the system
        // would before a message arrives.
        ZenMessageHandler service = Robolectric.buildService(ZenMessageHandler.class, messaging).create().get();
        service.onMessageReceived(new RemoteMessage());

        // The handler passes the message on as exactly one broadcast with the FCM_BROADCAST
        // action.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("FCM_BROADCAST", sent.get(0).getAction());
        assertEquals("", sent.get(0).getStringExtra("FCM_DATA"));
    }

    @Test
    public void aRewardIsTrackedAtTheRemoteTrackingUrl() throws Exception {
        // The local server records each tracking request it receives in trackLog; it is cleared
        // first so only this test's requests are counted.
        LocalServer.start();
        LocalServer.trackLog.clear();
        GameHost host = new GameHost();
        host.tap(((MainMenuScreen) host.stage()).moneyButton);
        host.seconds(1);
        // The +100 button is looked up inside the free-coin panel, so a +100 text elsewhere can't
        // match.
        host.tap(host.find(Button.class, b -> FreeCoinPanel.getInstance().isAscendantOf(b) && "+100".equals(b.getTitle().getText().toString())));
        // The tracking request is not there right after the tap, so the test runs until the log
        // has an entry before checking it.
        host.until(() -> !LocalServer.trackLog.isEmpty());
        assertEquals(List.of("game=dnb&country=en&action=reward&arg1=coin"), LocalServer.trackLog);
    }

    /**
     * Reads the named sound's private streamIds array by reflection. libGDX's Android sound stores
     * each play's stream id there, so while the count stays small, the size is the number of
     * plays.
     */
    private static int played(String sound) throws ReflectiveOperationException {
        Object named = App.getAssets().getSound(sound);
        Field streams = named.getClass().getDeclaredField("streamIds");
        streams.setAccessible(true);
        return ((IntArray) streams.get(named)).size;
    }

    @Test
    public void soundAndVibrationFollowTheirSwitchesInThePausePanel() throws Exception {
        GameHost host = new GameHost();
        Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A phone lets the game vibrate only with the permission asked for in the manifest.
        assertTrue(List.of(host.activity.getPackageManager().getPackageInfo(host.activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.VIBRATE));
        toBoard(host);
        // Sound starts off, vibration on: a dropped tile is felt, not heard.
        host.tap(GameScreen.getInstance());
        host.seconds(2);
        assertEquals(0, played("fall_fast"));
        assertEquals(40, shadowOf(vibrator).getMilliseconds());

        host.back();
        host.seconds(1);
        PauseScreen pause = PauseScreen.getInstance();
        // Each switch flips its setting, which turns sound on and vibration off.
        host.tap(pause.soundButton);
        host.tap(pause.vibrateButton);
        host.back();
        host.seconds(1);
        // Clearing the shadow's record makes the 0 below mean no vibration in the second drop,
        // rather than a stale value from the first.
        ShadowVibrator.reset();
        host.tap(GameScreen.getInstance());
        host.seconds(2);
        assertEquals(1, played("fall_fast"));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }
}
