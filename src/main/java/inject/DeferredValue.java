package inject;

import java.util.ArrayList;
import java.util.List;

/**
 * A value set once, later. Each handler gets this future once the value is set: at once if it
 * already is, else when set() runs.
 */
public final class DeferredValue implements Future {
    private Object value;
    private boolean available;
    private final List<Handler> handlers = new ArrayList<>();

    public void whenAvailable(Handler handler) {
        synchronized (this) {
            if (!available) {
                handlers.add(handler);
                return;
            }
        }
        handler.onAvailable(this);
    }

    public void set(Object value) {
        List<Handler> waiting;
        synchronized (this) {
            this.value = value;
            available = true;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (Handler handler : waiting) {
            handler.onAvailable(this);
        }
    }

    @Override
    public synchronized Object get() {
        return value;
    }

    public interface Handler {
        void onAvailable(Future future);
    }
}
