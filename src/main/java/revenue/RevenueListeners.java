package revenue;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import common.AdLogger;

/**
 * The revenue listeners the ad loaders hand to their ads. kind 0 is the MAX banner's (revenue in
 * USD, network from the ad); kind 1 the app-open (splash) ad's paid events (value in micros); kind
 * 2 logs them.
 */
public final class RevenueListeners implements MaxAdRevenueListener, OnPaidEventListener {
    public static final RevenueListeners bannerRevenueListener = new RevenueListeners(0);
    public static final RevenueListeners splashPaidListener = new RevenueListeners(2);
    public static final RevenueListeners splashRevenueListener = new RevenueListeners(1);

    public final int kind;

    public RevenueListeners(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        RevenueTracker.logRevenue(ad.getRevenue(), "USD", ad.getNetworkName(), "Banner");
    }

    // Mobile Ads pays in micros: 1500000 micros are 1.5 in the currency
    @Override
    public void onPaidEvent(AdValue adValue) {
        if (kind == 2) {
            AdLogger.info("SplashAd onPaidEvent,valueMicros=" + adValue.getValueMicros() + ",currency=" + adValue.getCurrencyCode());
            return;
        }
        RevenueTracker.logRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode(), "AdMob", "Splash");
    }
}
