/*
 * Appends key to the builder, then logs the whole text at info level.
 */
package com.torvotia.general.ad;

import common.AdLogger;

public final class AdLog {
    public static void appendAndLog(StringBuilder builder, int key) {
        builder.append(key);
        AdLogger.info(builder.toString());
    }
}
