/*
 * Loads and caches the one interstitial the whole app shows, through static state that
 * InterstitialCallback also changes. loadAd skips the load when a ready ad is cached or a load is
 * already running. It then drops the old wrapper and starts a new load, whose callback clears
 * isLoading and, on success, sets isLoaded. Showing the ad clears isLoaded, so the next loadAd
 * replaces it.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import common.AdLogger;
import common.Analytics;

/**
 * Static state for the single app-wide interstitial: one cached wrapper plus flags for loading
 * and loaded. loaded is cleared once the ad shows.
 */
public class InterstitialAdHelper {
    public static InterstitialAdWrapper interstitialAd;
    public static final AtomicBoolean isLoading = new AtomicBoolean();
    public static final AtomicBoolean isLoaded = new AtomicBoolean();

    /**
     * All three must hold: a wrapper exists, its ad reports ready, and no show has cleared
     * isLoaded since the load.
     */
    public static boolean isAdLoaded() {
        InterstitialAdWrapper ad = interstitialAd;
        return ad != null && ad.isReady() && isLoaded.get();
    }

    public static void loadAd(Activity activity) {
        if (isAdLoaded()) {
            AdLogger.log("InterstitialAdHelper.is loaded,return");
            return;
        }
        // getAndSet claims the loading flag in one step, so of two overlapping calls only one
        // starts a load.
        if (isLoading.getAndSet(true)) {
            AdLogger.log("InterstitialAdHelper.is loading,return");
            return;
        }
        // Reached for a shown or unready ad; its ad is destroyed before the new wrapper takes its
        // place.
        InterstitialAdWrapper oldAd = interstitialAd;
        if (oldAd != null) {
            oldAd.destroy();
            interstitialAd = null;
        }
        AdLogger.log("InterstitialAdHelper.load ad");
        long startTime = System.currentTimeMillis();
        Analytics.logEvent("adInterLoad", Bundle.EMPTY);

        interstitialAd = new InterstitialAdWrapper();
        interstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onLoaded() {
                AdLogger.log("InterstitialAdHelper.load success");
                isLoading.set(false);
                isLoaded.set(true);

                Bundle bundle = new Bundle();
                // Elapsed time rounds up to whole seconds: 1200 ms gives ceil(1.2) = 2.
                bundle.putInt("loadTime", (int) Math.ceil((double) (System.currentTimeMillis() - startTime) / 1000));
                Analytics.logEvent("adInterFill", bundle);
            }

            @Override
            public void onError(String e) {
                AdLogger.log("InterstitialAdHelper.load error,e=" + e);
                // isLoaded stays false here, so the next loadAd call tries again.
                isLoading.set(false);

                Bundle bundle = new Bundle();
                bundle.putInt("loadTime", (int) Math.ceil((double) (System.currentTimeMillis() - startTime) / 1000));
                Analytics.logEvent("adInterLoadFailed", bundle);
            }
        });
    }

    /**
     * The game waits for AfterPlayInterstitial, so every refused show still sends it with its type.
     */
    public static void notifyFailed(String type) {
        AdSDK.AfterPlayInterstitial(type);
    }
}
