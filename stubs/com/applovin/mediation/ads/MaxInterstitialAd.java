// Stand-in for AppLovin MAX's interstitial: loads answer on the main looper (fill unless
// AppLovinSdk.fill is off); a show posts displayed, (for a rewarded ad) rewarded, then hidden,
// and uses up the ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    /**
     * The activity is ignored in this stub.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ad != null && !destroyed;
    }

    public void loadAd() {
        final boolean fill = AppLovinSdk.fill;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (fill) {
                ad = new MaxAd(adUnitId);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill", "[" + adUnitId + ": no fill]"));
            }
        });
    }

    /**
     * Unlike the real SDK, nothing is shown on screen. The stub only posts displayed, then the
     * reward for a rewarded listener, then hidden. With no ad loaded it posts a display failure.
     */
    public void showAd() {
        final MaxAd shown = ad;
        // An ad is shown once: it is no longer ready from here on.
        ad = null;
        if (shown == null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, new MaxError("Ad not ready", "[" + adUnitId + "]"));
                }
            });
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
        });
        handler.post(() -> {
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(shown);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
