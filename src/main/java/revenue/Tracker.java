package revenue;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import common.AdLogger;

/**
 * kind 0 is the install-time tracker the start hands to install.Wrapper; kinds 1 and 2 are the
 * native ad's paid-event listeners: 1 logs the event, 2 reports it as revenue.
 */
public final class Tracker implements OnPaidEventListener {
    public static final Tracker paidEventLogger = new Tracker(1);
    public static final Tracker paidEventReporter = new Tracker(2);

    public final int kind;

    public Tracker() {
        this(0);
    }

    private Tracker(int kind) {
        this.kind = kind;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        switch (kind) {
            case 1: {
                AdLogger.info("NativeAd onPaidEvent,valueMicros=" + adValue.getValueMicros()
                        + ",currency=" + adValue.getCurrencyCode());
                return;
            }
            case 2: {
                // Micros to currency units, as for the splash ad
                RevenueTracker.logRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode(), "AdMob", "Native");
                return;
            }
            default: {
                // The install-time tracker does not listen to ads
                return;
            }
        }
    }
}
