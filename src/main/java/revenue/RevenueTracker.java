package revenue;

import android.os.Bundle;

import java.util.Map;

import common.AdConfigStore;
import common.Analytics;
import config.AdConfig;

/**
 * Ad revenue goes to analytics; the interval rule decides whether a full-screen ad may show again.
 */
public final class RevenueTracker {
    public static void logRevenue(double value, String currency, String network, String adType) {
        Bundle params = new Bundle();
        params.putDouble("value", value);
        params.putString("currency", currency);
        params.putString("adSource", network);
        params.putString("adType", adType);
        Analytics.logEvent("adRevenue", params);
    }

    /**
     * False once "<name>ImpCapacity" shows reached the config's impCapacity, or while fewer than
     * interval seconds passed since "<name>ShowMillis". Unset limits, and a name without config,
     * never refuse.
     */
    public static boolean isIntervalPassed(String name) {
        AdConfig config = AdConfigStore.Holder.instance.getConfig(name);
        if (config == null) {
            return true;
        }
        Map<String, Object> values = AdConfigStore.Holder.instance.values;
        Object count = values.get(name + "ImpCapacity");
        if (config.impCapacity != -1 && count != null && (int) count >= config.impCapacity) {
            return false;
        }
        Object last = values.get(name + "ShowMillis");
        return config.interval == -1 || last == null
                || System.currentTimeMillis() - (long) last >= config.interval * 1000L;
    }
}
