/*
 * Runnable with two jobs. For kind 0 it cleans the event store, then sends an event now if the
 * device is online or schedules a retry if not. For kind 1 it forwards an event name, key, value
 * and data type to the ad SDK. The kind 1 constructor reuses onDone for the value string and
 * attempt for the data type.
 */
package app.jobs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvotia.general.ad.AdSDK;

import store.EventPersistence;
import sync.Transaction;
import sync.TransactionException;
import transport.TransportContext;

import java.util.Objects;

public final class NetworkTaskRunner implements Runnable {
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object onDone;

    public final int attempt;

    public NetworkTaskRunner(String eventName, String key, String value, int dataType) {
        this.kind = 1;
        this.first = eventName;
        this.second = key;
        this.onDone = value;
        this.attempt = dataType;
    }

    public NetworkTaskRunner(EventDispatcher dispatcher, TransportContext event, int attempt, Runnable onDone) {
        this.kind = 0;
        this.first = dispatcher;
        this.second = event;
        this.attempt = attempt;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                EventDispatcher dispatcher = (EventDispatcher) this.first;
                TransportContext event = (TransportContext) this.second;
                int attempt = this.attempt;
                Runnable onDone = (Runnable) this.onDone;
                try {
                    Transaction transaction = dispatcher.transaction;
                    EventPersistence store = dispatcher.store;
                    Objects.requireNonNull(store);
                    // Cleanup runs first, in its own transaction, before the network check.
                    transaction.run(new CleanUpWork(store));
                    ConnectivityManager manager = (ConnectivityManager) dispatcher.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    boolean networkOk = info != null && info.isConnected();
                    if (!networkOk) {
                        // While offline the retry is scheduled as attempt + 1 inside a
                        // transaction, e.g. attempt 2 becomes 3.
                        dispatcher.transaction.run(new RetryCallback(dispatcher, event, attempt));
                    } else {
                        dispatcher.dispatch(event, attempt);
                    }
                } catch (TransactionException e) {
                    // A transaction failure in cleanup, retry scheduling or dispatch also
                    // reschedules the event with attempt + 1.
                    dispatcher.scheduler.schedule(event, attempt + 1);
                } finally {
                    // onDone runs on every path, including after the catch and on any other
                    // exception.
                    onDone.run();
                }
                return;
            default: {
                String eventName = (String) this.first;
                String key = (String) this.second;
                String value = (String) this.onDone;
                int dataType = this.attempt;
                AdSDK.runLogEventValue(eventName, key, value, dataType);
            }
        }
    }
}
