// Stand-in for AppLovin MAX's native ad loader: loads answer on the main looper (fill unless
// AppLovinSdk.fill is off).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = AppLovinSdk.fill;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onNativeAdLoaded(new MaxAd(adUnitId));
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError("No fill", "[" + adUnitId + ": no fill]"));
            }
        });
    }

    /** Drops the loaded ad; later load answers go nowhere. */
    public void destroy(MaxAd ad) {
        listener = null;
    }
}
