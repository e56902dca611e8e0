// Stand-in for an AppLovin MAX loaded ad: the stand-in network fills every ad, with revenue 0.
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return 0.0;
    }

    public String getWaterfall() {
        return "[" + adUnitId + ": " + getNetworkName() + " filled]";
    }
}
