/*
 * Builds an ordered body of owner, events, timestamp and payload and sends it to the upload
 * endpoint; a refused send is only logged and is not retried here.
 */
package upload;

import java.util.LinkedHashMap;
import java.util.Map;

import common.AdLogger;
import events.Payload;
import server.Endpoints;

/**
 * Sends a batch of events to the upload server.
 */
public final class Uploader {

    public void upload(String owner, String events, long timestamp, Payload payload) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("owner", owner);
        body.put("events", events);
        body.put("timestamp", timestamp);
        body.put("payload", payload);
        if (!Endpoints.send("upload", body)) {
            AdLogger.error("Upload refused: " + owner);
        }
    }
}
