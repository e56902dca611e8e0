/*
 * Keeps one shared banner loader and starts its loads. load returns early when a banner is ready
 * or a load is in flight; otherwise it destroys the previous loader, creates a new one and logs
 * load and fill events. loaded is set on fill and cleared by BannerShowListener when the banner
 * shows. hide destroys the banner and loads a replacement for the current activity, if there is
 * one.
 */
package com.torvotia.general.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import common.AdLogger;
import common.Analytics;
import common.AppContext;
import tracker.ActivityTracker;

public class BannerAdHelper {

    @SuppressLint("StaticFieldLeak")
    public static BannerAdLoader currentLoader = null;

    @SuppressLint("StaticFieldLeak")
    public static final FrameLayout container = new FrameLayout(AppContext.context);

    public static final AtomicBoolean loading = new AtomicBoolean();

    public static final AtomicBoolean loaded = new AtomicBoolean();

    public static boolean isLoaded() {
        // A banner counts as ready only when the loader holds a view, the loader saw its load
        // succeed, and a show has not yet cleared the helper's loaded flag.
        return currentLoader != null && (currentLoader.adView != null && currentLoader.loaded.get()) && loaded.get();
    }

    public static void load(Activity activity) {
        if (isLoaded()) {
            AdLogger.info("BannerAdHelper is ad loaded,return");
            return;
        }
        // getAndSet claims the loading slot atomically, so a second caller sees true and returns.
        // Both callbacks release the slot, on fill or on error.
        if (loading.getAndSet(true)) {
            AdLogger.info("BannerAdHelper is ad loading,return");
            return;
        }
        if (currentLoader != null) {
            currentLoader.destroyAd();
            currentLoader = null;
        }
        final long startTime = System.currentTimeMillis();
        Analytics.logEvent("adBannerLoad", Bundle.EMPTY);
        currentLoader = new BannerAdLoader();
        AdLogger.info("BannerAdHelper start load");
        String bannerUnit = "YOUR_BANNER_AD_UNIT_ID";
        currentLoader.load(activity, bannerUnit, new AdLoadCallback() {
            @Override
            public void onLoaded() {
                AdLogger.info("BannerAdHelper load success");
                loading.set(false);
                loaded.set(true);
                Bundle params = new Bundle();
                // Elapsed time is rounded up to whole seconds, so 1200 ms logs 2 and 0 ms logs 0.
                params.putInt("loadTime", (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0));
                Analytics.logEvent("adBannerFill", params);
            }

            @Override
            public void onError(String e) {
                AdLogger.info("BannerAdHelper load error,e=" + e);
                loading.set(false);
            }
        });
    }


    public static void hide() {
        AdLogger.info("BannerAdHelper hide ad");
        if (currentLoader != null) {
            currentLoader.destroyAd();
            currentLoader = null;
        }
        final Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) {
            return;
        }
        load(activity);
    }
}
