package transport;

import java.util.Objects;

/**
 * Where a batch of transport events goes: the backend's name and the priority. The event store keys
 * its rows on both, and the scheduler's job id comes from them.
 */
public final class TransportContext {
    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TransportContext)) {
            return false;
        }
        TransportContext that = (TransportContext) other;
        return priority == that.priority && Objects.equals(backendName, that.backendName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, priority);
    }
}
