/*
 * Runnable that defers one AdSDK call using a stored placement string: type 1 shows an
 * interstitial, type 0 logs an event, and any other type sets the config version.
 */
package com.torvotia.general.ad;

public final class AdSdkTask implements Runnable {
    public final String placement;
    public final int type;
    public AdSdkTask(String placement, int type) {
        this.placement = placement;
        this.type = type;
    }

    @Override
    public final void run() {
        if (this.type == 1) {
            AdSDK.runShowInterstitial(this.placement);
        } else if (this.type == 0) {
            AdSDK.runLogEvent(this.placement);
        } else {
            AdSDK.runSetConfigVersion(this.placement);
        }
    }
}
