package com.torvotia.general.ad;

/**
 * Load result of one ad request. onError receives the ad SDK's error message.
 */
public interface AdLoadCallback {
    void onLoaded();

    void onError(String e);
}
