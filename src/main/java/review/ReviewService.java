package review;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.PlayLogger;
import playreview.ReviewError;
import tasks.ReviewTaskSource;

/**
 * The app's link to the store's review service. The protocol is this project's own: the store
 * exports a service for BIND_ACTION; one transact (REQUEST_REVIEW, interface DESCRIPTOR) carries a
 * Bundle with KEY_PACKAGE_NAME, and the reply parcel holds one Bundle: the PendingIntent that
 * starts the flow under KEY_REVIEW_FLOW, or the store's KEY_ERROR_CODE.
 */
public final class ReviewService {
    public static final PlayLogger LOGGER = new PlayLogger("ReviewService");

    public static final String STORE_PACKAGE = "com.android.vending";

    public static final String BIND_ACTION = "com.android.vending.review.BIND_REVIEW_SERVICE";

    public static final String DESCRIPTOR = "com.android.vending.review.ReviewService";

    public static final int REQUEST_REVIEW = IBinder.FIRST_CALL_TRANSACTION;

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_REVIEW_FLOW = "review_flow";

    public static final String KEY_ERROR_CODE = "error_code";

    public final String packageName;

    /** null when the store app is not installed. */
    public final Connection connection;

    public ReviewService(Context context) {
        packageName = context.getPackageName();
        connection = isStoreInstalled(context) ? new Connection(context) : null;
    }

    static boolean isStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Binds the store's review service; requests wait until it is connected, then run on a worker
     * (a transact blocks).
     */
    public static final class Connection implements ServiceConnection {
        private static final ExecutorService worker = Executors.newSingleThreadExecutor();

        private final Context context;

        private final List<Runnable> pending = new ArrayList<>();

        private boolean bound;

        public volatile IBinder binder;

        Connection(Context context) {
            this.context = context;
        }

        public synchronized void bind(Runnable request, ReviewTaskSource source) {
            if (binder != null) {
                worker.execute(request);
                return;
            }
            pending.add(request);
            if (bound) {
                return;
            }
            Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
            try {
                bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                bound = false;
            }
            if (!bound) {
                pending.clear();
                LOGGER.error("Failed to bind to the store's review service");
                source.fail(new ReviewError(-1, 2));
            }
        }

        public synchronized void unbind() {
            if (bound) {
                bound = false;
                binder = null;
                context.unbindService(this);
            }
        }

        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            LOGGER.info("Connected to %s", name);
            binder = service;
            for (Runnable request : pending) {
                worker.execute(request);
            }
            pending.clear();
        }

        @Override
        public synchronized void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    }
}
