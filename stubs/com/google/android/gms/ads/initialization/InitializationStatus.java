package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' init status: the stand-in has no adapters to report on.
 */
public final class InitializationStatus {
}
