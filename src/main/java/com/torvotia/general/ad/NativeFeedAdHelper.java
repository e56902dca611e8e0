package com.torvotia.general.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import common.AdLogger;
import common.Analytics;
import common.AppContext;

/**
 * Static state for the native feed ad that stands in for a missing interstitial. The control
 * values are set from the "native" config on each fallback (AdSDK); these are their defaults.
 * loaded is cleared on display, so isLoaded holds only for a feed ad not yet shown.
 */
public class NativeFeedAdHelper {

    @SuppressLint("StaticFieldLeak")
    public static final FrameLayout container = new FrameLayout(AppContext.context);

    // 0 turns the feed fallback off
    public static int controlSwitch = 1;
    // Seconds the close button stays hidden
    public static int feedControlDelay = 5;
    // Out of 10000: the chance that a show cannot be closed
    public static int feedControlChance = 0;
    public static int feedControlClose = 1;

    public static NativeFeedAd nativeAd;
    public static final AtomicBoolean loading = new AtomicBoolean();
    public static final AtomicBoolean loaded = new AtomicBoolean();

    public static boolean isLoaded() {
        return nativeAd != null && loaded.get();
    }

    public static void loadAd(Activity activity) {
        if (isLoaded()) {
            AdLogger.log("NativeFeedAdHelper.is loaded,return");
            return;
        }
        // getAndSet lets only one load run at a time. Both load callbacks clear the flag again.
        if (loading.getAndSet(true)) {
            AdLogger.log("NativeFeedAdHelper.is loading,return");
            return;
        }
        NativeFeedAd oldAd = nativeAd;
        if (oldAd != null) {
            oldAd.destroy();
            nativeAd = null;
        }
        AdLogger.log("NativeFeedAdHelper.load ad");
        long startTime = System.currentTimeMillis();
        Analytics.logEvent("adFeedLoad", Bundle.EMPTY);

        nativeAd = new NativeFeedAd();
        nativeAd.load(activity, "YOUR_NATIVE_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onLoaded() {
                AdLogger.log("NativeFeedAdHelper.load success");
                loading.set(false);
                loaded.set(true);

                Bundle bundle = new Bundle();
                // Seconds are rounded up, e.g. 1200 ms gives 2.
                bundle.putInt("loadTime", (int) Math.ceil((double) (System.currentTimeMillis() - startTime) / 1000));
                Analytics.logEvent("adFeedFill", bundle);
            }

            @Override
            public void onError(String e) {
                AdLogger.log("NativeFeedAdHelper.load error,e=" + e);
                loading.set(false);

                Bundle bundle = new Bundle();
                bundle.putInt("loadTime", (int) Math.ceil((double) (System.currentTimeMillis() - startTime) / 1000));
                Analytics.logEvent("adFeedLoadFailed", bundle);
            }
        });
    }
}
