package fetch;

import android.content.Context;

import app.jobs.CallbackRunner;
import common.MainHandler;

/**
 * Asks, on a worker thread, for the install details of the store the app came from. The answer
 * comes back on the main thread: CallbackRunner kind 5 with the details, or kind 6 with the error.
 */
public final class Fetcher {
    public final Context context;

    public Fetcher(Context context) {
        this.context = context;
    }

    public void fetch(final Callback callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object data = installDetails();
                    MainHandler.post(new CallbackRunner(callback, data));
                } catch (Exception e) {
                    MainHandler.post(new CallbackRunner(callback, e));
                }
            }
        }, "Fetcher");
        worker.setDaemon(true);
        worker.start();
    }

    // The details are the store that installed the app; an app not installed from a store has none.
    private Object installDetails() {
        String packageName = context.getPackageName();
        String installer = context.getPackageManager().getInstallerPackageName(packageName);
        if (installer == null) {
            throw new IllegalStateException("No install store for " + packageName);
        }
        return installer;
    }

    public interface Callback {
        void onResult(Object data);

        void complete();
    }
}
