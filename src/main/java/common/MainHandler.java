package common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, whatever thread asks.
 */
public final class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
