package com.elberex.core.services.synchronization;

/**
 * A sync ended with failed modules; {@link #shouldStopSync()} tells whether the failure must stop
 * the application's start.
 */
public class SynchronizationException extends Exception {

    private final boolean shouldStopSync;

    public SynchronizationException(boolean shouldStopSync) {
        // The message depends only on the flag; callers tell the cases apart by shouldStopSync(),
        // not by the text.
        super(shouldStopSync ? "Synchronization stopped" : "Synchronization finished with errors");
        this.shouldStopSync = shouldStopSync;
    }

    public boolean shouldStopSync() {
        return shouldStopSync;
    }
}
