package com.elberex.core.services.synchronization.tasks;

/**
 * A piece of sync work run on a worker thread: {@link #load()} does it, then either the result
 * or the error is set.
 */
public interface Task<R> {
    String getName();

    void load();

    R getResult();

    Throwable getError();
}
