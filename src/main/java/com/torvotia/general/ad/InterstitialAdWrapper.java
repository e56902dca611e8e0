package com.torvotia.general.ad;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

import common.AdLogger;

/**
 * Holds one interstitial per instance. Its InterstitialShowListener sends load results to callback
 * and show events to showCallback, which stays null until a show sets it.
 */
public class InterstitialAdWrapper {
    public MaxInterstitialAd ad;
    public AdLoadCallback callback;
    public AdShowListener showCallback;

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    public void destroy() {
        AdLogger.info("InterstitialAd destroy ad");
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    public void load(Activity activity, String placementId, AdLoadCallback callback) {
        if (placementId.isEmpty()) {
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        AdLogger.info("InterstitialAd start load");
        this.callback = callback;
        ad = new MaxInterstitialAd(placementId, activity);
        ad.setListener(new InterstitialShowListener(this));
        ad.loadAd();
    }
}
