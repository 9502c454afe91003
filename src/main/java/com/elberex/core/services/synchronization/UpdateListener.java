package com.elberex.core.services.synchronization;

/**
 * Told once when a module's update ends or fails.
 */
public interface UpdateListener {
    void onEndUpdate();

    /**
     * Either this or onEndUpdate ends a SyncTask's wait.
     */
    void onError(Exception e);
}
