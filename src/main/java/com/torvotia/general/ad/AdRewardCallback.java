package com.torvotia.general.ad;

/**
 * Told once whether a rewarded show (or a review flow) succeeded.
 */
public interface AdRewardCallback {
    void onResult(boolean success);
}
