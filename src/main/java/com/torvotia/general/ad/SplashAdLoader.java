/*
 * Loads one Google app-open ad and keeps it in ad, with loaded marking success. load waits for the
 * ad SDK by reposting itself after 1 s, fails through the callback on an empty id, and otherwise
 * requests an ad in the activity's current orientation. On success it stores the ad, wires both
 * splash revenue listeners to it, sets loaded and then calls onLoaded. On failure only the
 * callback's onError runs.
 */
package com.torvotia.general.ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.atomic.AtomicBoolean;

import common.AdLogger;
import common.MainHandler;
import retry.LoadRetryTask;
import revenue.RevenueListeners;
import sdk.SdkInitState;

public class SplashAdLoader {
    public final AtomicBoolean loaded = new AtomicBoolean();
    public AppOpenAd ad;

    /**
     * Drops the reference to the ad but leaves loaded set; SplashAdHelper.isLoaded also requires
     * ad to be non-null.
     */
    public void clear(){
        if(ad!=null){
            ad = null;
        }
    }

    public void load(Activity activity, String placementId, AdLoadCallback callback) {
        if(!SdkInitState.isInitialized()){
            Runnable retryTask = new LoadRetryTask(SplashAdLoader.this,activity, placementId,callback);
            MainHandler.handler.postDelayed(retryTask, 1000);
            return;
        }
        if (placementId.isEmpty()) {
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        AppOpenAd.load(activity, placementId, new AdRequest.Builder().build(),activity.getResources().getConfiguration().orientation, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                AdLogger.info("SplashAd onAdLoaded");
                ad = appOpenAd;
                // The ad keeps one paid listener, so one listener hands each event to both
                appOpenAd.setOnPaidEventListener(adValue -> {
                    RevenueListeners.splashPaidListener.onPaidEvent(adValue);
                    RevenueListeners.splashRevenueListener.onPaidEvent(adValue);
                });
                // ad and loaded are both set before onLoaded, so the helper's isLoaded holds once
                // the callback has set its shown flag.
                loaded.set(true);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdLogger.error("SplashAd onAdFailedToLoad: " + loadAdError.getMessage());
                if (callback != null) {
                    callback.onError(loadAdError.getMessage());
                }
            }
        });
    }
}
