/*
 * Manages one app-open ad shown as a splash. load keeps a single SplashAdLoader and logs load,
 * fill and failure events with the load time. show checks, in order, the splash config switch, a
 * current activity, a loaded ad and the revenue tracker's interval; the first check that fails
 * logs adSplashShowFailed with a reason. When no ad is ready, show starts a load and, in mode 1,
 * reposts the app-open show action up to three times. Closing a shown ad drops the loader, loads a
 * new one, and updates the impression count and show time in the config store.
 */
package com.torvotia.general.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.jobs.ActionRunner;
import common.AdConfigStore;
import common.AdLogger;
import common.Analytics;
import common.AppContext;
import common.MainHandler;
import config.AdConfig;
import tracker.ActivityTracker;
import revenue.RevenueTracker;

public class SplashAdHelper {

    @SuppressLint("StaticFieldLeak")
    public static SplashAdLoader splashAd = null;
    /**
     * The container is added to the current activity's content at the bottom; later shows skip
     * adding it while it still has a parent.
     */
    @SuppressLint("StaticFieldLeak")
    public static final FrameLayout container = new FrameLayout(AppContext.context);
    public static final AtomicBoolean loading = new AtomicBoolean();
    // Set once an ad has loaded, cleared again when it is shown
    public static final AtomicBoolean shown = new AtomicBoolean();
    /**
     * Counts consecutive show attempts that found no ad. The first show that finds an ad resets it
     * to 0.
     */
    public static int retryCount = 0;

    public static boolean isLoaded() {
        // Needs a loader holding an ad that it loaded, with the shown flag still set. An ad that
        // has already been shown therefore counts as not loaded, even while the loader still holds
        // it.
        return splashAd != null && (splashAd.ad != null && splashAd.loaded.get()) && shown.get();
    }

    public static void load(Activity activity) {
        AdLogger.info("SplashAdHelper,load");
        if (isLoaded()) {
            AdLogger.info("SplashAdHelper, is loaded,return");
            return;
        }
        // Atomic claim of the loading slot; onLoaded and onError both release it.
        if (loading.getAndSet(true)) {
            AdLogger.info("SplashAdHelper, is loading,return");
            return;
        }
        // A previous loader is cleared and replaced rather than reused, so each load starts with a
        // fresh loader whose ad and loaded flag are empty.
        if (splashAd != null) {
            splashAd.clear();
            splashAd = null;
        }
        final long startTime = System.currentTimeMillis();
        Analytics.logEvent("adSplashLoad", Bundle.EMPTY);
        splashAd = new SplashAdLoader();
        AdLogger.info("SplashAdHelper, start load");
        SplashAdLoader loader = splashAd;
        String splashdUnit = "YOUR_SPLASH_AD_UNIT_ID";
        loader.load(activity, splashdUnit, new AdLoadCallback() {
            @Override
            public void onLoaded() {
                AdLogger.info("SplashAdHelper, load success");
                loading.set(false);
                shown.set(true);
                Bundle params = new Bundle();
                // Seconds are rounded up, so 2500 ms logs 3.
                params.putInt("loadTime", (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0));
                Analytics.logEvent("adSplashFill", params);
            }

            @Override
            public void onError(String e) {
                AdLogger.info("SplashAdHelper, load error");
                loading.set(false);
                Bundle params = new Bundle();
                params.putInt("loadTime", (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0));
                Analytics.logEvent("adSplashLoadFailed", params);
            }
        });
    }

    public static void show() {
        AdConfig adConfig = AdConfigStore.Holder.instance.getConfig("splash");
        AdLogger.info("adConfig: " + adConfig);
        int switchValue;
        // A missing config counts as switch 0, which turns the splash off.
        if (adConfig == null) {
            switchValue = 0;
        } else {
            AdLog.appendAndLog(new StringBuilder("switch: "), adConfig.switchValue);
            switchValue = adConfig.switchValue;
        }
        if (switchValue == 0) {
            AdLogger.info("SplashAdHelper.Not open splash.return");
            Bundle params = new Bundle();
            params.putString("failureReason", "notMatch");
            Analytics.logEvent("adSplashShowFailed", params);
            return;
        }
        final Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) {
            AdLogger.info("SplashAdHelper.currentActivity is null");
            Bundle params = new Bundle();
            params.putString("failureReason", "currentActivity is null");
            Analytics.logEvent("adSplashShowFailed", params);
            return;
        }
        if (!isLoaded()) {
            AdLogger.info("SplashAdHelper.Show Splash Ad,not loaded." + retryCount);
            Bundle params = new Bundle();
            params.putString("failureReason", "noCache");
            Analytics.logEvent("adSplashShowFailed", params);
            // A show that finds no ad also triggers a load; load returns early if one is already
            // in flight.
            load(activity);
            AdConfig adConfig1 = AdConfigStore.Holder.instance.getConfig("splash");
            AdLogger.info("adConfig: " + adConfig1);
            int mode = 0;
            if (adConfig1 != null) {
                AdLog.appendAndLog(new StringBuilder("mode: "), adConfig1.mode);
                mode = adConfig1.mode;
            }
            // In mode 1, retry showing up to three times while the ad loads
            if (mode == 1) {
                // Failing shows with retryCount at 0, 1 and 2 each repost. At 3 nothing more is
                // posted until a show finds a loaded ad and resets the count, so a fourth failing
                // show only logs noCache.
                if (retryCount < 3) {
                    retryCount++;
                    MainHandler.handler.postDelayed(ActionRunner.SHOW_APP_OPEN, 1000);
                }
            }
            return;
        } else {
            retryCount = 0;
            // The counter is reset before the interval check, so an ad that is ready but blocked
            // by the interval still resets it and stays cached.
            if (!RevenueTracker.isIntervalPassed("splash")) {
                AdLogger.info("SplashAdHelper.Not open splash.return");
                Bundle params = new Bundle();
                params.putString("failureReason", "interval");
                Analytics.logEvent("adSplashShowFailed", params);
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM|Gravity.CENTER;
            // getParent() is null only while the container is outside any view tree; adding a view
            // that already has a parent would throw IllegalStateException.
            if (container.getParent() == null) {
                activity.addContentView(container, params);
            }
            AdLogger.info("Show Splash Ad");
            // The loader is captured now, so show uses this ad even if splashAd is replaced later.
            final SplashAdLoader loader = splashAd;
            AdShowListener listener = new AdShowListener() {
                @Override
                public void onShown() {
                    AdLogger.info("Show Splash Ad,onShown");
                    // Clearing shown marks the ad as used, so isLoaded turns false right after the
                    // impression.
                    shown.set(false);
                    Analytics.logEvent("adSplashShow", Bundle.EMPTY);
                }

                @Override
                public void onClick() {

                }

                @Override
                public void onRewarded() {
                    AdLogger.info("Show Splash Ad,onRewarded");
                }

                @Override
                public void onClose() {
                    AdLogger.info("Show Splash Ad,onClose");
                    // splashAd is nulled before load so that isLoaded fails and load starts a
                    // fresh request instead of returning early.
                    if (splashAd != null) {
                        splashAd.clear();
                        splashAd = null;
                    }
                    Activity currentActivity = ActivityTracker.getCurrentActivity();
                    if (currentActivity != null) {
                        load(currentActivity);
                    }
                    Map<String, Object> store = AdConfigStore.Holder.instance.values;
                    // The count is read from the shared store as an Integer and treated as 0 when
                    // absent; for example, a stored 2 becomes 3.
                    int splashImpCapacity = store.get("splashImpCapacity") != null ? (int) store.get("splashImpCapacity") : 0;
                    splashImpCapacity++;
                    store.put("splashImpCapacity", splashImpCapacity);
                    store.put("splashShowMillis", System.currentTimeMillis());
                }

                @Override
                public void onError(String e) {
                    AdLogger.info("Show Splash Ad,onError,e=" + e);
                    Bundle params = new Bundle();
                    params.putString("failureReason", e);
                    Analytics.logEvent("adSplashShowFailed", params);
                }
            };
            if (loader.ad != null && loader.loaded.get()) {
                loader.ad.setFullScreenContentCallback(new SplashAdCallback(loader, listener));
                loader.ad.show(activity);
            }
        }
    }

}
