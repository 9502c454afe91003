package com.elberex.core.services.synchronization;

/**
 * How long a sync took and how many files it downloaded.
 */
public class SyncLog {

    public int files;

    private long startTime;
    private long endTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public void setNumOfFiles(int files) {
        this.files = files;
    }

    /**
     * Milliseconds from start to end.
     */
    public long time() {
        // If end() has not run since start(), endTime is 0 and the result is negative.
        return endTime - startTime;
    }
}
