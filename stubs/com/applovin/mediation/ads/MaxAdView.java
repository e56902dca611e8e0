// Stand-in for AppLovin MAX's banner view: loads answer on the main looper (fill unless
// AppLovinSdk.fill is off); a loaded banner with its refresh on counts as displayed.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean refreshing = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Unlike the real SDK, which requests an ad over the network, this stub answers on the main
     * looper from AppLovinSdk.fill read at call time. A filled banner with refresh on reports
     * displayed and paid right away.
     */
    public void loadAd() {
        final boolean fill = AppLovinSdk.fill;
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fill) {
                ad = new MaxAd(adUnitId);
                listener.onAdLoaded(ad);
                if (refreshing) {
                    display();
                }
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill", "[" + adUnitId + ": no fill]"));
            }
        });
    }

    public void startAutoRefresh() {
        boolean wasRefreshing = refreshing;
        refreshing = true;
        if (!wasRefreshing && ad != null) {
            display();
        }
    }

    private void display() {
        final MaxAd shown = ad;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
    }

    public void stopAutoRefresh() {
        refreshing = false;
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
