package components;

import java.util.ArrayList;
import java.util.List;

import inject.Future;

/**
 * Collects values. Until results exists, futures wait in pending (guarded by this queue's lock).
 */
public final class ResultQueue {
    public List<Object> results;
    public final List<Future> pending = new ArrayList<>();
}
