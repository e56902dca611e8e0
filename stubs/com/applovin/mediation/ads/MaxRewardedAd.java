// Stand-in for AppLovin MAX's rewarded ad: an interstitial whose show also rewards its
// MaxRewardedAdListener.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxRewardedAd extends MaxInterstitialAd {
    public MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
