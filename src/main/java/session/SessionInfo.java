package session;

import java.util.UUID;

/**
 * One app session, as stored under the session keys of PrefsStore.
 */
public final class SessionInfo {
    public UUID id;

    public boolean resumeFromBackground;

    public long lastStartTime;

    public long lastEndTime;
}
