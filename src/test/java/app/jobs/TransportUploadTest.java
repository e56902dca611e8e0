/*
 * Robolectric tests that drive the event-upload path end to end: events are written to a SQLite
 * store through a transaction, a job is scheduled with the platform JobScheduler, and a dispatcher
 * uploads to the fake Endpoints registry. setUp gives each test a fresh database with a clock
 * fixed at 1000 ms and publishes the dispatcher as the static EventDispatcher.instance, which
 * tearDown clears. The tests check the job's attempt extra and latency, the stored attempt and
 * next-request columns, and whether events stay pending after a successful send, a missing
 * network, a database that cannot open and a refused send.
 */
package app.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import server.Endpoints;
import store.EventPersistence.StoredEvent;
import store.SqliteEventStore;
import sync.Transaction;
import transport.JobInfoScheduler;
import transport.TransportContext;

@RunWith(RobolectricTestRunner.class)
public class TransportUploadTest {
    /**
     * Every insert, schedule, upload and dispatch in these tests uses this one context, so
     * pending-event checks all refer to the same stored rows.
     */
    private final TransportContext ctx = new TransportContext("cct", 1);
    private Application app;
    private SqliteEventStore store;
    private EventDispatcher dispatcher;
    /**
     * A one-element array lets the completion lambdas set a flag, which the tests read afterwards;
     * JUnit builds a new test instance per method, so it starts false in each test.
     */
    private final boolean[] done = {false};

    @Before
    public void setUp() {
        // Endpoints keeps static received and refusing state, which would otherwise carry over
        // from one test to the next.
        Endpoints.reset();
        app = RuntimeEnvironment.getApplication();
        dispatcher = dispatcher("transport-test.db");
        store = (SqliteEventStore) dispatcher.store;
        // Set only after the store is cast, so whatever reads the static instance gets a
        // dispatcher whose store this test inspects.
        EventDispatcher.instance = dispatcher;
    }

    @After
    public void tearDown() {
        EventDispatcher.instance = null;
    }

    private EventDispatcher dispatcher(String name) {
        // Deleting the file first makes each dispatcher start from an empty database of that name.
        app.deleteDatabase(name);
        // The clock always answers 1000, so stored times are predictable: a refused send stores
        // next_request_ms as 1000 + RETRY_DELAY_MILLIS.
        SqliteEventStore s = new SqliteEventStore(app, name, () -> 1000L);
        // Runnable::run executes queued work on the calling thread, so upload and dispatch have
        // finished by the time they return and the asserts can follow at once.
        return new EventDispatcher(app, s, new Transaction(s), new JobInfoScheduler(app), s.clock, Runnable::run);
    }

    private void insert(String... payloads) {
        List<StoredEvent> batch = new java.util.ArrayList<>();
        for (String p : payloads) batch.add(new StoredEvent(ctx, p));
        // Each payload becomes one StoredEvent under ctx, and the whole batch is written in a
        // single transaction run.
        dispatcher.transaction.run(new MultiTaskAction(dispatcher, batch)); // kind 1
    }

    private JobInfo onlyJob() {
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Requiring exactly one pending job makes a test fail if scheduling produced none or a
        // duplicate.
        assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    private long column(String sql) {
        return DatabaseUtils.longForQuery(store.getDatabase(), sql, null);
    }

    @Test
    public void scheduledJobSendsStoredEventsAndFinishes() {
        insert("a", "b");
        dispatcher.scheduler.schedule(ctx, 0);
        JobInfo job = onlyJob();
        // Built by hand with the scheduled job's id and extras, so the service sees exactly what
        // the scheduler stored, including the attempt extra.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        // The checks that follow expect the upload to be complete by the time onStartJob returns.
        assertTrue(service.onStartJob(params));
        // Both payloads reach the "transport" endpoint together as one batch.
        assertEquals(List.of(List.of("a", "b")), Endpoints.received.get("transport"));
        assertFalse(store.hasPendingEventsFor(ctx));
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void noNetworkReschedulesNextAttempt() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A disconnected Wi-Fi network info as the active network leaves the device without a
        // usable connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        insert("a");
        // Called at attempt 2: the rescheduled job carries attempt 3, the event stays stored, and
        // the completion callback still runs.
        dispatcher.upload(ctx, 2, () -> done[0] = true);
        assertEquals(3, onlyJob().getExtras().getInt(JobInfoScheduler.EXTRA_ATTEMPT));
        assertTrue(store.hasPendingEventsFor(ctx));
        assertTrue(done[0]);
    }

    @Test
    public void failedTransactionReschedules() {
        EventDispatcher broken = dispatcher("broken.db");
        // A directory at the database path stops the database from opening, so the transaction
        // fails; upload at attempt 0 then schedules attempt 1 and still calls the callback.
        app.getDatabasePath("broken.db").mkdirs(); // a folder where the database should be
        broken.upload(ctx, 0, () -> done[0] = true);
        assertEquals(1, onlyJob().getExtras().getInt(JobInfoScheduler.EXTRA_ATTEMPT));
        assertTrue(done[0]);
    }

    @Test
    public void refusedSendRecordsFailureAndNextCallTime() {
        insert("a");
        // Marking the endpoint as refusing makes the send fail while the stored event remains.
        Endpoints.refusing.add("transport");
        dispatcher.dispatch(ctx, 0);
        assertTrue(store.hasPendingEventsFor(ctx));
        assertEquals(1, column("SELECT num_attempts FROM events"));
        // The fixed clock gives 1000 + RETRY_DELAY_MILLIS, and the job below waits exactly
        // RETRY_DELAY_MILLIS.
        assertEquals(1000 + JobInfoScheduler.RETRY_DELAY_MILLIS, column("SELECT next_request_ms FROM transport_contexts"));
        JobInfo job = onlyJob();
        assertEquals(1, job.getExtras().getInt(JobInfoScheduler.EXTRA_ATTEMPT));
        assertEquals(JobInfoScheduler.RETRY_DELAY_MILLIS, job.getMinLatencyMillis());
    }

    @Test
    public void storeAnswersPendingEventsAndCountsDrops() {
        MultiTaskAction pending = new MultiTaskAction(store, ctx); // kind 2
        // On an empty store the pending-events query answers FALSE.
        assertEquals(Boolean.FALSE, pending.apply(store.getDatabase()));
        // Repeated runs return 1 and then 2, so the count grows across calls, and they add no
        // pending events because the query still answers FALSE.
        assertEquals(1L, dispatcher.transaction.run(new MultiTaskAction(dispatcher, ctx))); // kind 0
        assertEquals(2L, dispatcher.transaction.run(new MultiTaskAction(dispatcher, ctx)));
        assertEquals(Boolean.FALSE, pending.apply(store.getDatabase()));
        insert("a");
        assertEquals(Boolean.TRUE, pending.apply(store.getDatabase()));
    }
}
