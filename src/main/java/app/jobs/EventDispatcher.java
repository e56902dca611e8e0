/*
 * Uploads the stored transport events of one TransportContext. upload hands a NetworkTaskRunner to
 * the worker executor. dispatch loads the context's events, sends all their payloads in one batch,
 * and on success records them as sent. On a refused send, an EventBatchTask runs inside the
 * Transaction with the backoff for the next attempt, and the scheduler is given attempt + 1.
 * getInstance builds one shared dispatcher over a SQLite store, a wall-clock Clock and a
 * single-thread executor.
 */
package app.jobs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import server.Endpoints;
import store.EventPersistence;
import store.SqliteEventStore;
import sync.Transaction;
import transport.Clock;
import transport.JobInfoScheduler;
import transport.TransportContext;

/**
 * Uploads a context's stored transport events to the backend, rescheduling the upload when it
 * cannot be done now.
 */
public final class EventDispatcher {
    /** The dispatcher the scheduled jobs use; created on first use. */
    public static EventDispatcher instance;

    public final Context context;
    public final EventPersistence store;
    public final Transaction transaction;
    public final JobInfoScheduler scheduler;
    public final Clock clock;
    public final Executor worker;

    public EventDispatcher(Context context, EventPersistence store, Transaction transaction,
                           JobInfoScheduler scheduler, Clock clock, Executor worker) {
        this.context = context;
        this.store = store;
        this.transaction = transaction;
        this.scheduler = scheduler;
        this.clock = clock;
        this.worker = worker;
    }

    /**
     * synchronized makes concurrent first calls build only one dispatcher.
     */
    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the shared instance does
            // not hold on to an activity.
            Context app = context.getApplicationContext();
            Clock clock = System::currentTimeMillis;
            SqliteEventStore store = new SqliteEventStore(app, SqliteEventStore.DATABASE_NAME, clock);
            instance = new EventDispatcher(app, store, new Transaction(store), new JobInfoScheduler(app), clock,
                    Executors.newSingleThreadExecutor());
        }
        return instance;
    }

    public void upload(TransportContext transportContext, int attempt, Runnable onDone) {
        worker.execute(new NetworkTaskRunner(this, transportContext, attempt, onDone));
    }

    public void dispatch(TransportContext transportContext, int attempt) {
        // With nothing pending, dispatch returns without a network call or a reschedule.
        if (!store.hasPendingEventsFor(transportContext)) {
            return;
        }
        List<EventPersistence.StoredEvent> events = store.loadEvents(transportContext);
        // Payloads keep the order of loadEvents, so the batch matches the events list that
        // recordSuccess or EventBatchTask receives.
        List<String> payloads = new ArrayList<>();
        for (EventPersistence.StoredEvent event : events) {
            payloads.add(event.payload);
        }
        // One send covers the whole batch, so it succeeds or fails as a unit.
        if (Endpoints.send("transport", payloads)) {
            store.recordSuccess(events);
        } else {
            // A refused send keeps the events, records the failure and when the next attempt
            // comes, and schedules that attempt.
            long backoffOffset = JobInfoScheduler.backoffMillis(attempt + 1);
            transaction.run(new EventBatchTask(this, events, transportContext, backoffOffset));
            // Example: a refused attempt 0 computes its backoff for attempt 1 and schedules
            // attempt 1.
            scheduler.schedule(transportContext, attempt + 1);
        }
    }
}
