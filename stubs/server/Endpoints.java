package server;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers that receive events ("collector": session events, "transport": the
 * transport backend, "upload": the uploader's server): keeps and logs what each endpoint gets. An
 * endpoint in refusing answers false and keeps nothing.
 */
public final class Endpoints {
    public static final Map<String, List<Object>> received = new ConcurrentHashMap<>();
    public static final Set<String> refusing = ConcurrentHashMap.newKeySet();

    public static boolean send(String endpoint, Object payload) {
        if (refusing.contains(endpoint)) {
            Log.w("Endpoints", endpoint + " refused " + payload);
            return false;
        }
        Log.i("Endpoints", endpoint + " got " + payload);
        received.computeIfAbsent(endpoint, k -> new CopyOnWriteArrayList<>()).add(payload);
        return true;
    }

    public static void reset() {
        received.clear();
        refusing.clear();
    }
}
