// Stand-in for Firebase Remote Config's fetch handler: metadata holds the fetch metadata the fetch
// continuation (MultiTaskAction kind 4) writes.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public final ConfigMetadataClient metadata;

    public ConfigFetchHandler(ConfigMetadataClient metadata) {
        this.metadata = metadata;
    }
}
