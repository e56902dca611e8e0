package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import common.AdConfigStore;
import common.AdLogger;
import common.Analytics;

/**
 * Show listener for one interstitial show of the given type. Closing tells the game, loads the
 * next ad and stores the impression count and show time that the interval check reads.
 */
public class InterstitialCallback implements AdShowListener {
    public final Activity activity;
    public final String type;

    public InterstitialCallback(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onShown() {
        AdLogger.log("InterstitialAdHelper.show success");
        // Clearing loaded marks the cached ad as used, so the next load replaces it.
        InterstitialAdHelper.isLoaded.set(false);
        Analytics.logEvent("adInterShow", Bundle.EMPTY);
    }

    @Override
    public void onClick() {
        AdLogger.log("InterstitialAdHelper.show click");
        AppOpenManager.setAdClickTime();
    }

    @Override
    public void onRewarded() {
        AdLogger.log("InterstitialAdHelper.show rewarded");
    }

    @Override
    public void onClose() {
        AdLogger.log("InterstitialAdHelper.show close");
        AdSDK.AfterPlayInterstitial(type);
        InterstitialAdHelper.loadAd(activity);

        Map<String, Object> store = AdConfigStore.Holder.instance.values;
        // Same keys as the splash ad uses, under this type. A missing count starts at 0.
        String countKey = type + "ImpCapacity";
        int impCapacity = store.get(countKey) != null ? (int) store.get(countKey) : 0;
        impCapacity++;
        store.put(countKey, impCapacity);
        store.put(type + "ShowMillis", System.currentTimeMillis());
    }

    @Override
    public void onError(String e) {
        AdLogger.log("InterstitialAdHelper.show error,e=" + e);
        Bundle bundle = new Bundle();
        bundle.putString("failureReason", e);
        Analytics.logEvent("adInterShowFailed", bundle);
        // The game still waits for its answer when the show fails.
        AdSDK.AfterPlayInterstitial(type);
    }
}
