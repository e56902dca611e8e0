package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request: carries nothing, as the stand-in loads never go to a
 * server.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
