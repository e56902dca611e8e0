/*
 * Exercises session and flush handling by running the ActionRunner timer runnables by hand instead
 * of waiting for them. Results are read from FlushController's buffer, EventStore's pending list,
 * PrefsStore and the collector payloads that Endpoints records. setUp clears the SessionManager
 * statics before AppHost.start, so the resumed activity opens a new session and counts as the one
 * started activity. Endpoints.refusing lets a test make the collector fail a send.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torvotia.general.ad.AdSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.jobs.ActionRunner;
import buffer.EventBuffer;
import host.AppHost;
import prefs.PrefsStore;
import server.Endpoints;
import tracking.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class SessionFlushTest {
    private static final String[] KEYS = {"session_id", "is_resume_from_background",
            "last_session_info_start_time", "last_session_info_end_time"};

    private Activity activity;

    @Before
    public void setUp() {
        // Cleared before start so the activity it resumes begins from no session, no timer and a
        // started count of zero.
        SessionManager.currentSession = null;
        SessionManager.activeCount.set(0);
        SessionManager.sessionTimer = null;
        activity = AppHost.start();
        // Set after start, so each test begins with an empty buffer, no scheduled flush and no
        // pending events, whatever startup tracked.
        FlushController.buffer = new EventBuffer(5);
        FlushController.scheduledFuture = null;
        EventStore.setPendingEvents(null);
    }

    private static List<String> names(List<PendingEvent> events) {
        List<String> out = new ArrayList<>();
        for (PendingEvent event : events) {
            out.add(event.name);
        }
        return out;
    }

    /**
     * Every event name in every collector payload, in arrival order. Each payload is JSON with an
     * "events" array of objects that have a "name". getOrDefault gives an empty list before the
     * first send.
     */
    private static List<String> collected() throws Exception {
        List<String> out = new ArrayList<>();
        for (Object payload : Endpoints.received.getOrDefault("collector", List.of())) {
            JSONArray events = new JSONObject(payload.toString()).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                out.add(events.getJSONObject(i).getString("name"));
            }
        }
        return out;
    }

    @Test
    public void trackedEventsReachTheCollectorOnTimerOrFullBufferOnce() throws Exception {
        AdSDK.LogEvent("levelStart");
        AppHost.idle();
        assertTrue(names(FlushController.buffer.toList()).contains("levelStart"));
        // Tracking an event schedules SCHEDULE_TIMER as the flush.
        assertSame(ActionRunner.SCHEDULE_TIMER, FlushController.scheduledFuture);
        // A refusing collector keeps the events pending.
        Endpoints.refusing.add("collector");
        // Running the timer clears the scheduled flush. Because the send is refused, levelStart
        // moves to the pending list.
        ActionRunner.SCHEDULE_TIMER.run();
        assertNull(FlushController.scheduledFuture);
        assertTrue(names(EventStore.getPendingEvents()).contains("levelStart"));
        Endpoints.refusing.clear();
        // With the buffer built with 5, four events stay unsent and the fifth track call triggers
        // a send. That send also carries the pending levelStart and then empties both lists.
        for (int i = 0; i < 4; i++) {
            EventTracker.track("e" + i, new Bundle());
        }
        assertTrue(collected().isEmpty());
        EventTracker.track("e4", new Bundle());
        List<String> sent = collected();
        assertTrue(sent.containsAll(Arrays.asList("levelStart", "e0", "e4")));
        assertNull(EventStore.getPendingEvents());
        assertTrue(FlushController.buffer.toList().isEmpty());
        // A second timer run finds nothing to send, so the collector gets no new payload and
        // levelStart arrives once.
        ActionRunner.SCHEDULE_TIMER.run();
        assertEquals(sent, collected());
        assertEquals(1, Collections.frequency(sent, "levelStart"));
    }

    @Test
    public void restoreReadsTheStoredSessionAndNeedsAnId() {
        SessionInfo started = SessionManager.currentSession;
        // apply updates the in-memory prefs at once, so the restore below reads these values. The
        // id and start time come from the session begun in setUp.
        PrefsStore.prefs.edit().putBoolean("is_resume_from_background", true).putLong("last_session_info_end_time", 9L).apply();
        SessionManager.currentSession = null;
        ActionRunner.RESTORE_SESSION.run();
        SessionInfo restored = SessionManager.currentSession;
        assertEquals(started.id, restored.id);
        assertTrue(restored.resumeFromBackground);
        assertEquals(started.lastStartTime, restored.lastStartTime);
        assertEquals(9L, restored.lastEndTime);
        SessionManager.currentSession = null;
        // With no stored session_id, the restore creates no session.
        PrefsStore.prefs.edit().remove("session_id").apply();
        ActionRunner.RESTORE_SESSION.run();
        assertNull(SessionManager.currentSession);
    }

    @Test
    public void clearSessionEndsItOnlyWithNoStartedActivity() {
        SessionInfo session = SessionManager.currentSession;
        // The timer is set by hand so its clearing can be checked. Since AppHost.start left one
        // activity started, this run only drops the timer.
        SessionManager.sessionTimer = ActionRunner.CLEAR_SESSION;
        ActionRunner.CLEAR_SESSION.run();
        assertNull(SessionManager.sessionTimer);
        assertSame(session, SessionManager.currentSession);
        // With no started activity, the run ends the session and removes every KEYS entry. It also
        // stores a record containing the ended session's id under LAST_SESSION_KEY.
        SessionManager.activeCount.set(0);
        SessionManager.sessionTimer = ActionRunner.CLEAR_SESSION;
        ActionRunner.CLEAR_SESSION.run();
        assertNull(SessionManager.sessionTimer);
        assertNull(SessionManager.currentSession);
        for (String key : KEYS) {
            assertFalse(key, PrefsStore.prefs.contains(key));
        }
        assertTrue(PrefsStore.getString(EventStore.LAST_SESSION_KEY, "").contains(session.id.toString()));
    }

    @Test
    public void sessionFlushAppendsTheBufferToThePendingList() {
        EventTracker.track("a", Bundle.EMPTY);
        // A session flush moves the buffer onto the pending list and keeps earlier entries, so a
        // and then b are pending.
        ActionRunner.FLUSH_SESSION_TIMER.run();
        assertTrue(FlushController.buffer.toList().isEmpty());
        EventTracker.track("b", Bundle.EMPTY);
        ActionRunner.FLUSH_SESSION_TIMER.run();
        assertEquals(Arrays.asList("a", "b"), names(EventStore.getPendingEvents()));
        assertTrue(FlushController.buffer.toList().isEmpty());
    }

    @Test
    public void lastStopEndsTheSessionAfterTheTimeoutUnlessAStartComesFirst() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        SessionInfo session = SessionManager.currentSession;
        // Stopping the only started activity arms CLEAR_SESSION. A start before the timeout
        // cancels it, so the clock advance leaves the same session, now marked as resumed from
        // background.
        instrumentation.callActivityOnStop(activity);
        assertSame(ActionRunner.CLEAR_SESSION, SessionManager.sessionTimer);
        instrumentation.callActivityOnStart(activity);
        assertNull(SessionManager.sessionTimer);
        AppHost.later(SessionManager.SESSION_TIMEOUT_MILLIS);
        assertSame(session, SessionManager.currentSession);
        assertTrue(session.resumeFromBackground);
        EventTracker.track("beforeStop", Bundle.EMPTY);
        // A stop also moves buffered events to the pending list once the looper runs.
        instrumentation.callActivityOnStop(activity);
        AppHost.idle();
        assertEquals(List.of("beforeStop"), names(EventStore.getPendingEvents()));
        // No start follows this time, so the timeout ends the session and its stored id is
        // removed.
        AppHost.later(SessionManager.SESSION_TIMEOUT_MILLIS);
        assertNull(SessionManager.currentSession);
        assertNull(PrefsStore.getString("session_id", null));
    }
}
