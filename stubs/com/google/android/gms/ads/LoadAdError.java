package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error: the error a failed load answers with.
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
