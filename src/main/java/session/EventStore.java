package session;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsStore;

/**
 * Keeps, in PrefsStore as JSON, the events not yet accepted by the collector and the last ended
 * session. The class lock guards the pending list (ActionRunner's FLUSH_SESSION_TIMER takes it too).
 */
public final class EventStore {
    public static final String PENDING_EVENTS_KEY = "pending_events";

    public static final String LAST_SESSION_KEY = "last_session";

    private static final String TAG = "EventStore";

    /**
     * The stored pending events, oldest first, or null when none are stored.
     */
    public static synchronized List<PendingEvent> getPendingEvents() {
        String stored = PrefsStore.getString(PENDING_EVENTS_KEY, null);
        if (stored == null) {
            return null;
        }
        ArrayList<PendingEvent> events = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                events.add(PendingEvent.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // An unreadable list can never be sent, so it reads as none.
            logDebug("pending events unreadable: " + e);
            return null;
        }
        return events.isEmpty() ? null : events;
    }

    /**
     * Stores events as the whole pending list; null or an empty list removes it.
     */
    public static synchronized void setPendingEvents(List<PendingEvent> events) {
        if (events == null || events.isEmpty()) {
            PrefsStore.prefs.edit().remove(PENDING_EVENTS_KEY).apply();
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (PendingEvent event : events) {
                array.put(event.toJson());
            }
        } catch (JSONException e) {
            logDebug("pending events not stored: " + e);
            return;
        }
        PrefsStore.prefs.edit().putString(PENDING_EVENTS_KEY, array.toString()).apply();
    }

    /**
     * Records an ended session under LAST_SESSION_KEY; a null session leaves the record as it is.
     * context is the one the session ran in.
     */
    public static void saveSession(SessionInfo session, Context context) {
        if (session == null) {
            logDebug("saveSession: no session");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", session.id.toString());
            json.put("is_resume_from_background", session.resumeFromBackground);
            json.put("last_session_info_start_time", session.lastStartTime);
            json.put("last_session_info_end_time", session.lastEndTime);
        } catch (JSONException e) {
            logDebug("saveSession failed: " + e);
            return;
        }
        PrefsStore.prefs.edit().putString(LAST_SESSION_KEY, json.toString()).apply();
        logDebug("saveSession " + json);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
