package com.torvotia.general.ad;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Where a loaded native ad lands (MultiTaskAction kind 5): the ad, then loaded set.
 */
public final class NativeAdHolder {
    public NativeAd nativeAd;
    public final AtomicBoolean loaded = new AtomicBoolean();
}
