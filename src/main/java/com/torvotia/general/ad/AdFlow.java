package com.torvotia.general.ad;

import common.AdLogger;

/**
 * Marks the end of a full-screen ad flow, after its close was handled.
 */
public final class AdFlow {
    public static void notifyFinished() {
        AdLogger.log("AdFlow finished");
    }
}
