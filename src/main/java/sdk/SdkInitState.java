package sdk;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import common.AdLogger;

/**
 * The ad loaders wait until both ad SDKs (MAX and Mobile Ads) have called back from their init.
 */
public final class SdkInitState {
    private static volatile boolean maxReady;
    private static volatile boolean mobileAdsReady;

    public static boolean isInitialized() {
        return maxReady && mobileAdsReady;
    }

    public static void init(Context context) {
        AppLovinSdk.getInstance(context).initializeSdk(configuration -> {
            AdLogger.info("MAX sdk initialized");
            maxReady = true;
        });
        MobileAds.initialize(context, status -> {
            AdLogger.info("MobileAds initialized");
            mobileAdsReady = true;
        });
    }
}
