package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Log lines of the in-app review flow. Messages are String.format patterns.
 */
public final class PlayLogger {
    public final String tag;

    public PlayLogger(String tag) {
        this.tag = tag;
    }

    public void info(String fmt, Object... args) {
        Log.i(tag, String.format(Locale.US, fmt, args));
    }

    public void error(String fmt, Object... args) {
        Log.e(tag, String.format(Locale.US, fmt, args));
    }
}
