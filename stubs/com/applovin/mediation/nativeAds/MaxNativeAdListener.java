// Stand-in for AppLovin MAX's native ad load listener.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public interface MaxNativeAdListener {
    void onNativeAdLoaded(MaxAd ad);

    void onNativeAdLoadFailed(String adUnitId, MaxError error);
}
