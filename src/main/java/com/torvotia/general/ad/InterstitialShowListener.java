/*
 * Forwards each MaxInterstitialAd listener event to the InterstitialAdWrapper it was built for.
 * Load success and failure go to wrapper.callback. Display, hide, click and display failure go to
 * wrapper.showCallback. Each event is also logged. Both targets are read when the event arrives
 * and skipped when null, so an event that comes before a show sets showCallback is only logged.
 */
package com.torvotia.general.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import common.AdLogger;

/**
 * Routes MaxInterstitialAd events to the wrapper: load results to wrapper.callback, display
 * events to wrapper.showCallback.
 */
public class InterstitialShowListener implements MaxAdListener {
    public final InterstitialAdWrapper wrapper;

    public InterstitialShowListener(InterstitialAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AdLogger.info("InterstitialAd onAdLoaded");
        if (wrapper.callback != null) {
            wrapper.callback.onLoaded();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        AdLogger.error("InterstitialAd onAdLoadFailed: " + maxError.getMessage());
        // The waterfall is only logged; the callback receives just the error message.
        AdLogger.error("InterstitialAd getWaterfall(): " + maxError.getWaterfall());
        if (wrapper.callback != null) {
            wrapper.callback.onError(maxError.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        AdLogger.info("InterstitialAd onAdDisplayed");
        // The ad network's name is only logged and is not passed to showCallback.
        String adSource = maxAd.getNetworkName();
        AdLogger.info("InterstitialAd adSource=" + adSource);
        if (wrapper.showCallback != null) {
            wrapper.showCallback.onShown();
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdLogger.info("InterstitialAd onAdHidden");
        // Hiding the ad is what reports the close to the show callback.
        if (wrapper.showCallback != null) {
            wrapper.showCallback.onClose();
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        AdLogger.info("InterstitialAd onAdClicked");
        if (wrapper.showCallback != null) {
            wrapper.showCallback.onClick();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        AdLogger.error("InterstitialAd onAdDisplayFailed: " + maxError.getMessage());
        if (wrapper.showCallback != null) {
            wrapper.showCallback.onError(maxError.getMessage());
        }
    }
}
