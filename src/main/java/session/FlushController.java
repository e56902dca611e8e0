package session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import buffer.EventBuffer;
import server.Endpoints;

/**
 * Sends tracked events to the collector: the stored pending ones first, then the buffered ones.
 * The flush timer (ActionRunner.SCHEDULE_TIMER) is posted on common.MainHandler.handler, so
 * tracking, the timer and the flush all run on the main thread.
 */
public final class FlushController {
    public static final int CAPACITY = 5;

    public static final long FLUSH_DELAY_MILLIS = 10_000L;

    public static EventBuffer buffer = new EventBuffer(CAPACITY);

    /**
     * The number of the latest flush timer scheduled, null before the first.
     */
    public static Integer scheduledId;

    /**
     * The flush timer posted on the main handler and not yet run, or null when none is.
     */
    public static Runnable scheduledFuture;

    /**
     * Sends the pending and buffered events in one payload and clears both. A refused send keeps
     * them all as the pending list, for the next flush.
     */
    public static void flush(FlushTrigger trigger) {
        synchronized (EventStore.class) {
            List<PendingEvent> events = EventStore.getPendingEvents();
            if (events == null) {
                events = new ArrayList<>();
            }
            events.addAll(buffer.toList());
            buffer = new EventBuffer(CAPACITY);
            if (events.isEmpty()) {
                return;
            }
            boolean sent;
            try {
                JSONArray array = new JSONArray();
                for (PendingEvent event : events) {
                    array.put(event.toJson());
                }
                JSONObject payload = new JSONObject();
                payload.put("trigger", trigger.name());
                payload.put("events", array);
                sent = Endpoints.send("collector", payload);
            } catch (JSONException e) {
                EventStore.logDebug("flush failed: " + e);
                sent = false;
            }
            EventStore.logDebug("flush " + trigger + ": " + events.size() + (sent ? " sent" : " kept pending"));
            EventStore.setPendingEvents(sent ? null : events);
        }
    }
}
