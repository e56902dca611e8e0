package common;

import android.content.Context;

/**
 * The application context, set once by CommonProvider at process start.
 */
public final class AppContext {
    public static Context context;
}
