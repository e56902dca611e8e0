/*
 * Gives the install time of a source in milliseconds since the epoch; the only source, APP, is
 * read from the package manager's record for this package.
 */
package fetch;

import android.content.Context;
import android.content.pm.PackageManager;

import common.AppContext;
import install.Source;

/**
 * Install times by source.
 */
public final class Times {

    public static long installTime(Source source) {
        // A switch expression over an enum must cover every constant, so a new Source will not
        // compile until it gets a case here.
        return switch (source) {
            case APP -> appInstallTime();
        };
    }

    // When this package was first installed on the device.
    private static long appInstallTime() {
        // AppContext.context must be set before this runs, or the next line throws
        // NullPointerException.
        Context context = AppContext.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
