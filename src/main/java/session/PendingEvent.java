package session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event waiting to reach the collector: its name, parameters, time and session.
 */
public final class PendingEvent {
    public final String name;

    public final JSONObject params;

    public final long time;

    /**
     * The id of the session the event was tracked in, or null when none was open.
     */
    public final String sessionId;

    public PendingEvent(String name, JSONObject params, long time, String sessionId) {
        this.name = name;
        this.params = params;
        this.time = time;
        this.sessionId = sessionId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("params", params);
        json.put("time", time);
        if (sessionId != null) {
            json.put("session_id", sessionId);
        }
        return json;
    }

    public static PendingEvent fromJson(JSONObject json) throws JSONException {
        JSONObject params = json.optJSONObject("params");
        return new PendingEvent(json.getString("name"), params == null ? new JSONObject() : params,
                json.optLong("time"), json.has("session_id") ? json.getString("session_id") : null);
    }
}
