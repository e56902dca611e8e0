package delivery;

import android.util.Log;

/**
 * Debug log lines of one component, under its tag.
 */
public final class Debug {
    public final String tag;

    public Debug(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
