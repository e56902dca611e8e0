/*
 * Static entry points for ads, analytics, vibration and the in-app review prompt. Each public
 * method logs the request, and most then post the real work to the main thread through
 * MainHandler. The work is posted either as a shared ActionRunner constant or as a task object
 * built from the call's arguments. The lower-case run methods and the private helpers do the work
 * directly on the calling thread. Outcomes go back to the platform through the After methods,
 * which send a callback name with a result string.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import callbacks.AdListeners;
import common.AdConfigStore;
import common.AdLogger;
import common.Analytics;
import common.AppContext;
import common.MainHandler;
import platform.AdPlatform;
import platform.AdPlatformBase;
import config.ConfigEntry;
import config.AdConfig;
import tracker.ActivityTracker;
import revenue.RevenueTracker;
import app.jobs.ActionRunner;
import app.jobs.NetworkTaskRunner;
import analytics.AnalyticsValueTask;
import review.ReviewClient;
import review.ReviewService;
import logging.PlayLogger;
import tasks.ReviewTask;
import tasks.ReviewTaskSource;
import tasks.ReviewTasks;
import playreview.RequestReviewRunnable;
import playreview.ReviewError;
import reviewflow.ReviewFlowListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickman.physics.ragdoll.dismounting.turbo.bestfalls.funny.R;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public class AdSDK {
    /**
     * The After methods cast this field to AdPlatform to reach sendCallback, so it must hold an
     * AdPlatform for them to work.
     */
    private static final AdPlatformBase platform = new AdPlatform();

    public static void AfterFetchConfig() {
        AdLogger.log("AfterFetchConfig");
        ((AdPlatform) platform).sendCallback("AfterFetchConfig", "success");
    }

    /**
     * The review outcome is reduced to the string "success" or "fail" for the
     * "AfterGooglePlayAssess" callback.
     */
    public static void AfterGooglePlayAssess(boolean success) {
        AdLogger.log("AfterGooglePlayAssess");
        if (success) {
            ((AdPlatform) platform).sendCallback("AfterGooglePlayAssess", "success");
        } else {
            ((AdPlatform) platform).sendCallback("AfterGooglePlayAssess", "fail");
        }
    }

    /**
     * The interstitial type is passed through unchanged as the callback's result string.
     */
    public static void AfterPlayInterstitial(String type) {
        AdLogger.log("AfterPlayInterstitial： " + type);
        ((AdPlatform) platform).sendCallback("AfterPlayInterstitial", type);
    }

    public static void AfterPlayVideo(boolean success) {
        AdLogger.log("AfterPlayVideo");
        if (success) {
            ((AdPlatform) platform).sendCallback("AfterPlayVideo", "success");
        } else {
            ((AdPlatform) platform).sendCallback("AfterPlayVideo", "fail");
        }
    }

    public static void CloseBanner() {
        AdLogger.log("CloseBanner");
        MainHandler.post(ActionRunner.CLOSE_BANNER);
    }

    /**
     * No fetch happens here: the completion callback fires synchronously, so callers get
     * AfterFetchConfig before this method returns.
     */
    public static void FetchConfig() {
        AdLogger.log("FetchConfig");

        AfterFetchConfig();
    }

    /**
     * Scans the store's entries in order and stops at the first key that equals the argument, so a
     * duplicate key resolves to its earliest entry. A key with no match yields an empty string,
     * not null.
     */
    public static String GetOnlineValue(String key) {
        AdLogger.log("GetOnlineValue: " + key);
        String result = "";

        for (ConfigEntry entry : AdConfigStore.Holder.instance.entries) {
            if (entry.key.equals(key)) {
                result = entry.value;
                break;
            }
        }

        return result;
    }

    public static void LogEvent(String eventName) {
        AdLogger.log("LogEvent: " + eventName);
        // The integer tells AdSdkTask which job its string is for: 0 here for an event name, 1 for
        // an interstitial type and 2 for a config version.
        MainHandler.post(new AdSdkTask(eventName, 0));
    }

    public static void PhoneShake(int milliseconds) {
        AdLogger.log("PhoneShake: " + milliseconds);
        // Vibration runs on the main thread. The Vibrator service is fetched on the first call and
        // cached in AdLogger.vibrator for later calls.
        MainHandler.post(() -> {
            Context context = AppContext.context;
            long millis = milliseconds;

            if (AdLogger.vibrator == null) {
                AdLogger.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }

            // On a device without vibrator hardware the request is dropped without any error.
            if (AdLogger.vibrator.hasVibrator()) {
                AdLogger.vibrator.vibrate(millis);
            }
        });
    }

    public static void SetConfigVersion(String version) {
        AdLogger.log("SetConfigVersion: " + version);
        MainHandler.post(new AdSdkTask(version, 2));
    }

    public static void ShowBanner() {
        AdLogger.log("ShowBanner");
        // The request event is logged before the show is posted, so it is counted even if the show
        // later fails.
        Analytics.logEvent("adBannerRequest", Bundle.EMPTY);
        MainHandler.post(ActionRunner.SHOW_BANNER);
    }

    public static void ShowInterstitial(String type) {
        // A null or empty type is logged as "normal", the same default that
        // showInterstitialInternal applies.
        AdLogger.log("ShowInterstitial: " + (TextUtils.isEmpty(type) ? "normal" : type));
        Analytics.logEvent("adInterRequest", Bundle.EMPTY);
        MainHandler.post(new AdSdkTask(type, 1));
    }


    public static void ShowVideo() {
        AdLogger.log("ShowVideo");
        Analytics.logEvent("adRVRequest", Bundle.EMPTY);
        MainHandler.post(ActionRunner.SHOW_VIDEO);
    }

    /**
     * Unlike ShowVideo, this method writes no log line, and the posted action takes the retrying
     * path with a loading dialog.
     */
    public static void ShowVideoUntilTimeout() {
        Analytics.logEvent("adRVRequest", Bundle.EMPTY);
        MainHandler.post(ActionRunner.SHOW_VIDEO_UNTIL_TIMEOUT);
    }

    /**
     * A miss also starts a load on the current activity, if there is one, so polling this method
     * fills the cache. The returned value reflects the state before that load begins.
     */
    public static boolean isVideoLoaded() {
        boolean isLoaded = RewardVideoAd.isAdLoaded();
        AdLogger.log("isVideoLoaded: " + isLoaded);

        if (!isLoaded) {
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            if (currentActivity != null) {
                RewardVideoAd.loadAd(currentActivity);
            }
        }

        return isLoaded;
    }

    private static void showVideoInternal() {
        AdListeners listeners = AdListeners.VIDEO;
        RewardVideoAd.showAd(listeners);
    }

    private static void showVideoUntilTimeoutInternal() {
        AdListeners listeners = AdListeners.VIDEO_UNTIL_TIMEOUT;
        // With a count of 5 the cache is checked once now and then once a second for five more
        // checks, so the call gives up after about five seconds.
        RewardVideoAd.showAdWithRetry(listeners, 5);
    }


    /**
     * Starts the in-app review flow. If there is no current activity nothing happens, and the
     * GOOGLE_PLAY_ASSESS listener is not called.
     */
    private static void runGooglePlayAssess() {
        AdListeners callback = AdListeners.GOOGLE_PLAY_ASSESS;
        AdLogger.info("Show GooglePlay Assess");
        Activity currentActivity = ActivityTracker.getCurrentActivity();

        if (currentActivity != null) {
            // Falls back to the activity itself when its application context is null.
            Context applicationContext = currentActivity.getApplicationContext();
            if (applicationContext == null)
                applicationContext = currentActivity;

            ReviewClient reviewClient = new ReviewClient(new ReviewService(applicationContext));
            ReviewService reviewService = reviewClient.service;
            PlayLogger logger = ReviewService.LOGGER;
            logger.info("requestInAppReview (%s)", reviewService.packageName);

            // Fails right away when the Play Store service is not available
            ReviewTask reviewFlowStartTask;
            if (reviewService.connection == null) {
                logger.error("Play Store app is either not installed or not the official version");
                reviewFlowStartTask = ReviewTasks.failed(new ReviewError(-1, 1));
            } else {
                // One task source fills both the runnable's roles. The bound runnable completes
                // the source's task later, once the service connection is made.
                ReviewTaskSource taskSource = new ReviewTaskSource();
                reviewService.connection.bind(new RequestReviewRunnable(reviewService, taskSource, taskSource), taskSource);
                reviewFlowStartTask = taskSource.task;
            }

            // Both the failed task and the bound task reach this listener, so it handles success
            // and failure with the same client, activity and callback.
            reviewFlowStartTask.onComplete(new ReviewFlowListener(reviewClient, currentActivity, callback));
        }
    }

    public static void showGooglePlayAssess() {
        AdLogger.log("showGooglePlayAssess");
        MainHandler.post(ActionRunner.SHOW_GOOGLE_PLAY_ASSESS);
    }

    public static void showSplash() {
        AdLogger.log("showSplash");
        Analytics.logEvent("adSplashRequest", Bundle.EMPTY);
        MainHandler.post(ActionRunner.SHOW_SPLASH);
    }


    /**
     * Here the parameters are a raw string handed to AnalyticsTask. The four-argument overload
     * below posts a NetworkTaskRunner instead.
     */
    public static void LogEvent(String eventName, String param, int dataType) {
        AdLogger.log("LogEvent:name=" + eventName + ",param=" + param + ",type=" + dataType);
        MainHandler.post(new AnalyticsTask(eventName, param, dataType));
    }

    public static void LogEvent(String eventName, String key, String value, int dataType) {
        AdLogger.log("LogEvent:name=" + eventName + ",key=" + key + "value=" + value + ",type=" + dataType);
        MainHandler.post(new NetworkTaskRunner(eventName, key, value, dataType));
    }

    /**
     * 展示插屏广告
     *
     * @param adUnionId
     */
    private static void showInterstitialInternal(String adUnionId) {
        if (TextUtils.isEmpty(adUnionId)) {
            adUnionId = "normal";
        }

        // The interval check comes first. A request made too soon fails with reason "interval"
        // before the activity or the cache is looked at.
        if (!RevenueTracker.isIntervalPassed(adUnionId)) {
            AdLogger.log("InterstitialAdHelper.can not show,ad failed");

            Bundle bundle = new Bundle();
            bundle.putString("failureReason", "interval");
            Analytics.logEvent("adInterShowFailed", bundle);
            InterstitialAdHelper.notifyFailed(adUnionId);

            return;
        }

        // Each failure branch logs adInterShowFailed with a failureReason, then notifies the
        // helper with the resolved type, so listeners get "normal" rather than an empty type.
        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if (currentActivity == null) {
            AdLogger.log("InterstitialAdHelper.currentActivity is null,ad failed");

            Bundle bundle = new Bundle();
            bundle.putString("failureReason", "currentActivity is null");
            Analytics.logEvent("adInterShowFailed", bundle);
            InterstitialAdHelper.notifyFailed(adUnionId);

            return;
        }

        // On a cache miss the interstitial load starts and the failure is reported at once. Then
        // the native feed ad is tried in its place.
        if (!InterstitialAdHelper.isAdLoaded()) {
            AdLogger.log("InterstitialAdHelper.ad is not load,ad failed");

            Bundle bundle = new Bundle();
            bundle.putString("failureReason", "noCache");
            Analytics.logEvent("adInterShowFailed", bundle);
            InterstitialAdHelper.loadAd(currentActivity);
            InterstitialAdHelper.notifyFailed(adUnionId);

            //加载feed信息流
            Analytics.logEvent("adFeedRequest", Bundle.EMPTY);
            // Values from the "native" config overwrite the static feed settings, and -1 in a
            // field means unset. The defaults are switch 1, delay 5 seconds, chance 0 and close 1.
            // When there is no config, the values from earlier calls stay in force.
            AdConfig adConfig = AdConfigStore.Holder.instance.getConfig("native");
            AdLogger.log("NativeFeedAdHelper.adConfig: " + adConfig);

            if (adConfig != null) {
                int switchValue = adConfig.switchValue;
                NativeFeedAdHelper.controlSwitch = switchValue == -1 ? 1 : switchValue;
                AdLog.appendAndLog(new StringBuilder("NativeFeedAdHelper.feedControlSwitch: "), NativeFeedAdHelper.controlSwitch);

                int delay = adConfig.controlDelay;
                NativeFeedAdHelper.feedControlDelay = delay == -1 ? 5 : delay;
                AdLog.appendAndLog(new StringBuilder("NativeFeedAdHelper.feedControlDelay: "), NativeFeedAdHelper.feedControlDelay);

                int chance = adConfig.controlChance;
                NativeFeedAdHelper.feedControlChance = chance == -1 ? 0 : chance;
                AdLog.appendAndLog(new StringBuilder("NativeFeedAdHelper.feedControlChance: "), NativeFeedAdHelper.feedControlChance);

                int close = adConfig.controlClose;
                NativeFeedAdHelper.feedControlClose = close == -1 ? 1 : close;
                AdLog.appendAndLog(new StringBuilder("NativeFeedAdHelper.feedControlClose: "), NativeFeedAdHelper.feedControlClose);
            }

            // A switch value of 0 turns the feed fallback off.
            if (NativeFeedAdHelper.controlSwitch == 0) {
                AdLogger.log("NativeFeedAdHelper.controlSwitch is 0,return");
                Bundle bundle2 = new Bundle();
                bundle2.putString("other", "notMatch");
                Analytics.logEvent("adFeedShowfailed", bundle2);
                return;
            }

            Activity curActivity = ActivityTracker.getCurrentActivity();
            if (curActivity == null) {
                AdLogger.log("NativeFeedAdHelper.currentActivity is null,return");
            } else if (!NativeFeedAdHelper.isLoaded()) {
                AdLogger.log("NativeFeedAdHelper.not load,goto load ad,return");
                Bundle bundle1 = new Bundle();
                bundle1.putString("other", "noCache");
                Analytics.logEvent("adFeedShowfailed", bundle1);
                NativeFeedAdHelper.loadAd(curActivity);
            } else {
                AdLogger.log("NativeFeedAdHelper.show");

                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;

                final FrameLayout feedAdFrameLayout = NativeFeedAdHelper.container;
                // The container is added to the activity's content only while it has no parent. On
                // later shows it is reused where it already is.
                if (feedAdFrameLayout.getParent() == null) {
                    curActivity.addContentView(feedAdFrameLayout, layoutParams);
                }
                NativeFeedAd nativeFeedAd = NativeFeedAdHelper.nativeAd;
                NativeFeedShowCallback callback = new NativeFeedShowCallback();
                // This throws NullPointerException when there is no native ad object. The call
                // sits before the try block, so the catch below does not handle it.
                Objects.requireNonNull(nativeFeedAd);
                try {
                    AdLogger.log("NativeFeedAd loadAd,showAd");
                    // Showing needs both a non-null loaded ad and a set loaded flag.
                    if (!(nativeFeedAd.loadedAd != null && nativeFeedAd.loaded.get())) {
                        AdLogger.log("NativeFeedAd loadAd,not load end,return");
                    } else {
                        ImageView closeButton = nativeFeedAd.closeButton =
                                nativeFeedAd.adView.findViewById(R.id.icon_image_close);
                        // The close button stays hidden for the configured delay
                        if (NativeFeedAdHelper.feedControlDelay > 0) {
                            closeButton.setVisibility(View.GONE);
                            ShowCloseButtonTask showCloseTask = new ShowCloseButtonTask(nativeFeedAd);
                            // Converts seconds to milliseconds: the default delay of 5 becomes a
                            // 5000 ms wait before the close button is shown.
                            long delay = NativeFeedAdHelper.feedControlDelay * 1000;
                            MainHandler.handler.postDelayed(showCloseTask, delay);
                        }
                        // With the configured chance (out of 10000) the close button is disabled
                        nativeFeedAd.closeDisabled = false;
                        if (NativeFeedAdHelper.feedControlChance > 0) {
                            // The random number falls in 0..9999. A chance of 2500 disables
                            // closing about a quarter of the time, and 10000 or more always
                            // disables it.
                            int randomNum = (int) (Math.random() * 10000.0);
                            AdLogger.log("NativeFeedAd loadAd,randomNum=" + randomNum);
                            if (randomNum < NativeFeedAdHelper.feedControlChance) {
                                nativeFeedAd.closeDisabled = true;
                            }
                        }
                        // When closing is disabled the button is only made unclickable, and no
                        // close listener is attached.
                        if (nativeFeedAd.closeDisabled) {
                            nativeFeedAd.closeButton.setClickable(false);
                        } else {
                            nativeFeedAd.closeButton.setOnClickListener(new NativeFeedCloseListener(nativeFeedAd, callback));
                        }
                        nativeFeedAd.container = feedAdFrameLayout;
                        nativeFeedAd.showCallback = callback;
                        // The container is cleared first, so only this ad view sits inside it.
                        feedAdFrameLayout.removeAllViews();
                        feedAdFrameLayout.addView(nativeFeedAd.adView);
                        String networkName = nativeFeedAd.loadedAd.getNetworkName();
                        AdLogger.log("NativeFeedAd adSource=" + networkName);
                        // Revenue is recorded in USD under the ad's network name with the "Feed"
                        // placement, before onShown is called.
                        RevenueTracker.logRevenue(nativeFeedAd.loadedAd.getRevenue(), "USD", networkName, "Feed");
                        callback.onShown();
                    }
                } catch (Exception ex) {
                    // Any failure while showing is only logged. The show callback is not told
                    // about it.
                    AdLogger.log("NativeFeedAd show error,e=" + ex);
                }
            }
        } else {
            AdLogger.log("InterstitialAdHelper.show");
            InterstitialAdWrapper interstitial = InterstitialAdHelper.interstitialAd;
            // The callback keeps the activity and the resolved type. The show listener is set
            // before showAd so events from this show reach it.
            InterstitialCallback callback = new InterstitialCallback(currentActivity, adUnionId);
            if (!interstitial.isReady()) {
                AdLogger.log("InterstitialAd is not loaded");
            } else {
                AdLogger.log("InterstitialAd start show");
                interstitial.ad.setListener(new InterstitialShowListener(interstitial));
                interstitial.showCallback = callback;
                interstitial.ad.showAd();
            }
        }
    }


    /* Runnals */

    public static void runShowGooglePlayAssess() {
        // This method and the other run methods below do their work on the calling thread, without
        // posting.
        runGooglePlayAssess();
    }

    public static void runLogEventValue(String eventName, String key, String value, int dataType) {
        logEventWithValue(eventName, key, value, dataType);
    }

    public static void runShowInterstitial(String type) {
        showInterstitialInternal(type);
    }

    public static void runShowVideoUntilTimeout() {
        showVideoUntilTimeoutInternal();
    }

    public static void runShowVideo() {
        showVideoInternal();
    }

    public static void runLogEvent(String eventName) {
        logAnalyticsEvent(eventName);
    }

    public static void runSetConfigVersion(String version) {
        setConfigVersionInternal(version);
    }

    public static void runLogEventParams(String eventName, String params, int dataType) {
        logEventWithBundle(eventName, params, dataType);
    }

    private static void logAnalyticsEvent(String eventName) {
        Analytics.logEvent(eventName, Bundle.EMPTY);
    }

    /**
     * params must be the text of a JSON object, and each value is stored as its string form.
     * Malformed JSON or a non-object throws, and the catch below only logs it, so no event is
     * sent.
     */
    private static void logEventWithBundle(String eventName, String params, int dataType) {
        try {
            final Bundle bundle = new Bundle();
            final JSONObject jsonObject = new JSONObject(params);
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                bundle.putString(key, jsonObject.getString(key));
            }
            final AnalyticsTask task = new AnalyticsTask(dataType, eventName, bundle);
            MainHandler.post(task);
        } catch (Exception e) {
            AdLogger.log("LogEvent error,e=" + e);
        }
    }

    private static void logEventWithValue(String eventName, String key, String value, int dataType) {
        AdLogger.log("LogEvent: " + eventName + ", key: " + key + ",value=" + value);
        MainHandler.post(new AnalyticsValueTask(key, value, eventName));
    }

    private static void setConfigVersionInternal(String version) {
        // Needs AppContext.context to be set, because the analytics instance is looked up from it.
        final FirebaseAnalytics instance = FirebaseAnalytics.getInstance(AppContext.context);
        instance.setUserProperty("configVersion", version);
    }
}
