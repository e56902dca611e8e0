// Stand-in for an AppLovin MAX load or display error.
package com.applovin.mediation;

public final class MaxError {
    private final String message;
    private final String waterfall;

    public MaxError(String message, String waterfall) {
        this.message = message;
        this.waterfall = waterfall;
    }

    public String getMessage() {
        return message;
    }

    public String getWaterfall() {
        return waterfall;
    }
}
