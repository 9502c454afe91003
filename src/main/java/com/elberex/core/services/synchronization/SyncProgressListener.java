package com.elberex.core.services.synchronization;

/**
 * Follows a run of {@link CoreSynchronizationService}.
 */
public interface SyncProgressListener {
    void onStart();

    void onProgress(SyncState state);

    void onError(Exception e);

    void onComplete();
}
