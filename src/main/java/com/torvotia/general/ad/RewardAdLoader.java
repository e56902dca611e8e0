/*
 * Wraps one MaxRewardedAd. load creates the ad for a placement, keeps the given callback and
 * attaches an anonymous listener. That listener sends load results to the callback, and sends
 * display, reward, hide, click and display failure to showListener. An empty placement id fails at
 * once through callback.onError, and no ad is created. isReady needs both an ad and the SDK's
 * ready flag. destroy releases the ad and clears the field, so a later isReady is false.
 */
package com.torvotia.general.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import common.AdLogger;

/**
 * Holds one rewarded ad per instance. Load results go to the load callback, and show events go to
 * showListener, which stays null until a show sets it.
 */
public class RewardAdLoader {
    public MaxRewardedAd ad;
    public AdLoadCallback callback;
    public AdShowListener showListener;

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    public void destroy() {
        AdLogger.info("RewardAd destroy ad");
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    public void load(Activity activity, String placementId, AdLoadCallback callback) {
        // An empty id returns before the callback field or ad is touched, so an earlier ad and
        // callback stay as they were.
        if (placementId.isEmpty()) {
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        AdLogger.info("RewardAd start load");
        // The callback is stored before loadAd, so the listener can reach it when the load result
        // arrives. Because the listener reads the field and not the parameter, a later load's
        // callback takes its place.
        this.callback = callback;
        ad = new MaxRewardedAd(placementId, activity);
        ad.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                AdLogger.info("RewardAd onAdLoaded");
                if (RewardAdLoader.this.callback != null) {
                    RewardAdLoader.this.callback.onLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                AdLogger.error("RewardAd onAdLoadFailed: " + maxError.getMessage());
                AdLogger.error("RewardAd getWaterfall(): " + maxError.getWaterfall());
                if (RewardAdLoader.this.callback != null) {
                    RewardAdLoader.this.callback.onError(maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                AdLogger.info("RewardAd onAdDisplayed");
                String adSource = maxAd.getNetworkName();
                AdLogger.info("RewardAd adSource=" + adSource);
                // showListener is read when the event fires, so a listener set after load still
                // receives the show events.
                if (showListener != null) {
                    showListener.onShown();
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd) {
                AdLogger.info("RewardAd onUserRewarded");
                // The reward comes as its own event, separate from onClose, so a listener can tell
                // a rewarded view from one that was closed early.
                if (showListener != null) {
                    showListener.onRewarded();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                AdLogger.info("RewardAd onAdHidden");
                if (showListener != null) {
                    showListener.onClose();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                AdLogger.info("RewardAd onAdClicked");
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                AdLogger.error("RewardAd onAdDisplayFailed: " + maxError.getMessage());
                if (showListener != null) {
                    showListener.onError(maxError.getMessage());
                }
            }
        });
        // loadAd is called only after setListener, so the load result always has a listener to
        // reach.
        ad.loadAd();
    }
}
