package install;

import common.AdLogger;
import fetch.Fetcher;
import revenue.Tracker;
import session.InstallState;

/**
 * The start's install-details callback. Found details are logged; without them CallbackRunner
 * kind 6 records the app's own install time, then completes.
 */
public final class Wrapper implements Fetcher.Callback {
    public final Tracker tracker;

    public Wrapper(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResult(Object data) {
        AdLogger.info("Installed from " + data);
        complete();
    }

    @Override
    public void complete() {
        AdLogger.info("Install details done, first install " + InstallState.current.firstInstallTime);
    }
}
