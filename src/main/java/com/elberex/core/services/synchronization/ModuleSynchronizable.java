package com.elberex.core.services.synchronization;

import com.elberex.downloadable.Downloadable;

import java.util.List;

/**
 * A module whose data the sync loads, and whose files it then downloads ahead of use.
 */
public interface ModuleSynchronizable {

    /**
     * Loads the module's data and tells the listener when done; may answer on another thread.
     */
    void syncData(UpdateListener listener) throws InterruptedException;

    /**
     * Read after syncData so it lists the files of the data just loaded.
     */
    List<? extends Downloadable> getDataForPreload();
}
