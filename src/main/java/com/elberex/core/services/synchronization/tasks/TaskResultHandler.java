package com.elberex.core.services.synchronization.tasks;

/**
 * Gets the outcome of each finished task.
 */
public interface TaskResultHandler<R> {
    void handle(R result, Throwable error);
}
