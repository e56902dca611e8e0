/*
 * Packs six small callbacks into one class: each constructor sets kind and two untyped values, and
 * only the interface method matching that kind can use them. Kinds 0 and 1 run as transaction work
 * against the dispatcher's store. Kind 2 is a database function that checks for stored events, 3
 * settles a task completion source, 4 records the outcome of a config fetch, and 5 receives a
 * loaded native ad. Calling a method meant for another kind fails on its casts.
 */
package app.jobs;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.torvotia.general.ad.AdLoadCallback;
import com.torvotia.general.ad.NativeAdHolder;

import config.FetchThrottledException;
import delivery.FailureListener;
import report.Result;
import revenue.Tracker;
import store.HasRowFunction;
import store.SqliteEventStore;
import sync.Transaction;
import transport.TransportContext;
import common.AdLogger;

import java.util.Date;

public final class MultiTaskAction implements Transaction.Work, SqliteEventStore.Function, FailureListener, Continuation, NativeAd.OnNativeAdLoadedListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTaskAction(EventDispatcher dispatcher, TransportContext event) {
        this.kind = 0;
        this.first = dispatcher;
        this.second = event;
    }

    public MultiTaskAction(EventDispatcher dispatcher, Iterable batch) {
        this.kind = 1;
        this.first = dispatcher;
        this.second = batch;
    }

    public MultiTaskAction(SqliteEventStore store, TransportContext event) {
        this.kind = 2;
        this.first = store;
        this.second = event;
    }

    public MultiTaskAction(TaskCompletionSource source, Result r) {
        this.kind = 3;
        this.first = source;
        this.second = r;
    }

    public MultiTaskAction(ConfigFetchHandler fetchHandler,Date fetchStartTime) {
        this.kind = 4;
        this.first = fetchHandler;
        this.second = fetchStartTime;
    }

    public MultiTaskAction(final NativeAdHolder holder, final AdLoadCallback callback) {
        this.kind = 5;
        this.first = holder;
        this.second = callback;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 0: {
                EventDispatcher dispatcher = (EventDispatcher) this.first;
                TransportContext event = (TransportContext) this.second;
                // Kind 0 returns whatever the store returns for the dropped event. Every other
                // kind reaches the default branch, which only suits kind 1.
                return dispatcher.store.recordLogEventDropped(event);
            }
            default: {
                EventDispatcher dispatcher = (EventDispatcher) this.first;
                Iterable batch = (Iterable) this.second;
                dispatcher.store.insertEvents(batch);
                return null;
            }
        }
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        final AdLoadCallback c = (AdLoadCallback) this.second;
        final NativeAdHolder holder = (NativeAdHolder) this.first;
        AdLogger.log("NativeAd onNativeAdLoaded");
        // The ad is stored before the listener and the loaded flag are set, so anything that sees
        // loaded as true finds the ad already in the holder.
        holder.nativeAd = nativeAd;
        // The ad keeps one paid listener, so one listener hands each event to both
        holder.nativeAd.setOnPaidEventListener(adValue -> {
            Tracker.paidEventLogger.onPaidEvent(adValue);
            Tracker.paidEventReporter.onPaidEvent(adValue);
        });
        holder.loaded.set(true);
        // The callback may be null; loading still completes and the flag is still set.
        if (c != null) {
            c.onLoaded();
        }
    }

    @Override
    public void onFailure(final Exception e) {
        final TaskCompletionSource source = (TaskCompletionSource) this.first;
        final Result result = (Result) this.second;
        // A non-null exception fails the task; otherwise it completes with the stored result. The
        // try variants return false instead of throwing if the source was already settled.
        if (e != null) {
            source.trySetException(e);
        } else {
            source.trySetResult(result);
        }
    }

    @Override
    public Object apply(final Object input) {
        final SqliteEventStore store = (SqliteEventStore) this.first;
        final TransportContext event = (TransportContext) this.second;
        SQLiteDatabase database = (SQLiteDatabase) input;
        final Long id = store.findContextId(database, event);
        // With no stored context id, no event row can reference it, so the answer is false without
        // a query.
        if (id == null) {
            return Boolean.FALSE;
        }
        // LIMIT 1 stops at the first matching row, and the cursor goes to HasRowFunction to be
        // turned into the result.
        return SqliteEventStore.query(store.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{id.toString()}), HasRowFunction.INSTANCE);
    }

    @Override
    public Object then(final Task task) {
        final ConfigFetchHandler fetchHandler = (ConfigFetchHandler) this.first;
        final Date date = (Date) this.second;
        // Status codes written: -1 with the fetch start time on success, 2 for a throttled fetch,
        // and 1 for any other failure. A failed task with no exception writes nothing.
        if (task.isSuccessful()) {
            final ConfigMetadataClient metadata = fetchHandler.metadata;
            // Each edit runs under the metadata lock so it does not interleave with other holders
            // of that lock, and apply() then writes to disk in the background.
            synchronized (metadata.lock) {
                metadata.prefs.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        }
        else {
            final Exception exception = task.getException();
            if (exception != null) {
                if (exception instanceof FetchThrottledException) {
                    final ConfigMetadataClient metadata = fetchHandler.metadata;
                    synchronized (metadata.lock) {
                        metadata.prefs.edit().putInt("last_fetch_status", 2).apply();
                    }
                }
                else {
                    final ConfigMetadataClient metadata = fetchHandler.metadata;
                    synchronized (metadata.lock) {
                        metadata.prefs.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The task is returned unchanged, so the next step in the chain sees the same result or
        // failure.
        return task;
    }
}
