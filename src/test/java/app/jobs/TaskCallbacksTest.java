/*
 * Robolectric tests of CallbackRunner and MultiTaskAction callbacks: queued values wait until a
 * result list exists, an event batch uploads only once its uploader is set, a failure listener
 * fails or completes a task, and a fetch continuation writes its status and time into preferences.
 */
package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import components.ResultQueue;
import config.FetchThrottledException;
import events.Payload;
import inject.DeferredValue;
import report.Result;
import server.Endpoints;
import upload.Uploader;

@RunWith(RobolectricTestRunner.class)
public class TaskCallbacksTest {

    @Test
    public void queueHoldsFuturesUntilResultsExist() {
        ResultQueue queue = new ResultQueue();
        DeferredValue value = new DeferredValue();
        value.set("v");
        new CallbackRunner(queue, value).run();
        // While results is still null, the run keeps the deferred value itself as pending; once a
        // list is set, the next run adds the value "v".
        assertEquals(List.of(value), queue.pending);
        queue.results = new ArrayList<>();
        new CallbackRunner(queue, value).run();
        assertEquals(List.of("v"), queue.results);
    }

    @Test
    public void eventsUploadOnceTheUploaderIsAvailable() {
        Endpoints.reset();
        DeferredValue uploader = new DeferredValue();
        uploader.whenAvailable(new EventBatchTask("app", "[e1,e2]", 42L, new Payload()));
        // Endpoints.reset clears earlier receipts, so nothing is recorded for upload until the
        // deferred uploader gets a value.
        assertNull(Endpoints.received.get("upload"));
        uploader.set(new Uploader());
        Map<?, ?> sent = (Map<?, ?>) Endpoints.received.get("upload").get(0);
        assertEquals("[e1,e2]", sent.get("events"));
    }

    @Test
    public void failureListenerFailsOrCompletesTheTask() {
        Result result = new Result();
        TaskCompletionSource<Object> done = new TaskCompletionSource<>();
        // A null exception completes the task with the given result, and a non-null exception
        // fails it with that exception.
        new MultiTaskAction(done, result).onFailure(null);
        assertSame(result, done.getTask().getResult());
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        Exception error = new Exception("boom");
        new MultiTaskAction(failed, result).onFailure(error);
        assertSame(error, failed.getTask().getException());
    }

    @Test
    public void fetchContinuationStoresTheFetchStatus() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frc", 0);
        ConfigFetchHandler client = new ConfigFetchHandler(new ConfigMetadataClient(prefs));
        new MultiTaskAction(client, new Date(5000L)).then(Tasks.forResult(null));
        // A successful fetch stores status -1 and the time taken from the Date, 5000 ms.
        assertEquals(-1, prefs.getInt("last_fetch_status", 0));
        assertEquals(5000L, prefs.getLong("last_fetch_time_in_millis", 0));
        new MultiTaskAction(client, new Date()).then(Tasks.forException(new FetchThrottledException("later")));
        // A throttled fetch stores 2 and an IllegalStateException stores 1; neither failure
        // changes the stored fetch time from 5000.
        assertEquals(2, prefs.getInt("last_fetch_status", 0));
        new MultiTaskAction(client, new Date()).then(Tasks.forException(new IllegalStateException("down")));
        assertEquals(1, prefs.getInt("last_fetch_status", 0));
        assertEquals(5000L, prefs.getLong("last_fetch_time_in_millis", 0));
    }
}
