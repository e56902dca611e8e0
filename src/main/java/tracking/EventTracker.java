package tracking;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import app.jobs.ActionRunner;
import buffer.EventBuffer;
import common.MainHandler;
import session.EventStore;
import session.FlushController;
import session.FlushTrigger;
import session.PendingEvent;
import session.SessionInfo;
import session.SessionManager;

/**
 * The app's own event tracker: buffers each event for the collector. A full buffer is flushed at
 * once; otherwise the flush timer sends it later.
 */
public final class EventTracker {
    /**
     * Set by CommonProvider at start; events tracked before that are dropped.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void track(String name, Bundle params) {
        if (!initialized.get()) {
            EventStore.logDebug("not initialized, dropped " + name);
            return;
        }
        SessionInfo session = SessionManager.currentSession;
        PendingEvent event = new PendingEvent(name, toJson(params), System.currentTimeMillis(),
                session == null ? null : session.id.toString());
        EventBuffer buffer = FlushController.buffer;
        buffer.add(event);
        if (buffer.isFull()) {
            FlushController.flush(FlushTrigger.FULL);
        } else if (FlushController.scheduledFuture == null) {
            // One timer at a time: SCHEDULE_TIMER clears scheduledFuture when it runs.
            FlushController.scheduledId = FlushController.scheduledId == null ? 1 : FlushController.scheduledId + 1;
            FlushController.scheduledFuture = ActionRunner.SCHEDULE_TIMER;
            MainHandler.handler.postDelayed(ActionRunner.SCHEDULE_TIMER, FlushController.FLUSH_DELAY_MILLIS);
            EventStore.logDebug("scheduledFuture " + FlushController.scheduledId + " in " + FlushController.FLUSH_DELAY_MILLIS + " ms");
        }
    }

    /**
     * The bundle's values as JSON; values JSON cannot hold are left out.
     */
    private static JSONObject toJson(Bundle params) {
        JSONObject json = new JSONObject();
        if (params == null) {
            return json;
        }
        for (String key : params.keySet()) {
            try {
                json.put(key, JSONObject.wrap(params.get(key)));
            } catch (JSONException e) {
                EventStore.logDebug("param " + key + " left out: " + e);
            }
        }
        return json;
    }
}
