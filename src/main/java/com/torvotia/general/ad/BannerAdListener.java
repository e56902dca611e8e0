/*
 * Relays the MAX banner's events to the BannerAdLoader that created it. Load results go to the
 * loader's load callback, and a successful load first marks the loader loaded. Display, click,
 * close and display-failure events go to the show listener set by show. Each event is passed on
 * only when that callback is non-null. A displayed banner also reports its revenue in USD with the
 * network name.
 */
package com.torvotia.general.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import common.AdLogger;
import revenue.RevenueTracker;

public class BannerAdListener implements MaxAdViewAdListener {
   public final BannerAdLoader loader;

    public BannerAdListener(BannerAdLoader loader){
        this.loader = loader;
    }
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AdLogger.info("BannerAd onBannerLoaded");
        loader.loaded.set(true);
        if (loader.callback != null) {
            loader.callback.onLoaded();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId , MaxError maxError) {
        // A failed load leaves loaded unchanged and passes on only the message; the waterfall is
        // logged for diagnosis.
        AdLogger.error("BannerAd onAdLoadFailed: " + maxError.getMessage());
        AdLogger.error("BannerAd getWaterfall(): " + maxError.getWaterfall());
        if (loader.callback != null) {
            loader.callback.onError(maxError.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        AdLogger.info("BannerAd onAdDisplayed");
        String adSource = maxAd.getNetworkName();
        AdLogger.info("BannerAd adSource=" + adSource);
        AdLogger.info("BannerAd waterfall=" + maxAd.getWaterfall());
        RevenueTracker.logRevenue(maxAd.getRevenue(), "USD", adSource, "Banner");
        if (loader.listener != null) {
            loader.listener.onShown();
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdLogger.info("BannerAd onAdHidden");
        // Destroying first detaches and nulls the view, so by the time onClose runs the loader
        // holds no view and isLoaded is false.
        loader.destroyAd();
        if (loader.listener != null) {
            loader.listener.onClose();
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        AdLogger.info("BannerAd onAdClicked");
        if (loader.listener != null) {
            loader.listener.onClick();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        AdLogger.error("BannerAd onAdDisplayFailed: " + maxError.getMessage());
        if (loader.listener != null) {
            loader.listener.onError(maxError.getMessage());
        }
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        AdLogger.info("BannerAd onAdExpanded");
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        AdLogger.info("BannerAd onAdCollapsed");
    }
}
