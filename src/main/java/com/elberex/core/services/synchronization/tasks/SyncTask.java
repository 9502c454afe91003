/*
 * Turns a module's callback-driven sync into one blocking step of the task contract. load gives
 * the module a listener, then blocks the calling thread on a one-count latch until either callback
 * fires or two minutes pass. Several things are recorded as the error: a reported error, the
 * timeout, or an exception thrown by syncData or by the interrupted wait. The result is true only
 * when none of them happened.
 */
package com.elberex.core.services.synchronization.tasks;

import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.services.synchronization.UpdateListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Syncs one module and waits for its listener; true when the module ended its update.
 */
public class SyncTask implements Task<Boolean> {

    private static final long TIMEOUT_MINUTES = 2;

    private final ModuleSynchronizable module;
    private Boolean result;
    private Throwable error;

    public SyncTask(ModuleSynchronizable module) {
        this.module = module;
    }

    @Override
    public String getName() {
        return module.getClass().getSimpleName();
    }

    @Override
    public void load() {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-slot array, because the anonymous listener cannot assign a local variable. It may
        // run on another thread, and the latch's countDown before await returns makes its write
        // visible here.
        final Throwable[] failure = new Throwable[1];
        try {
            module.syncData(new UpdateListener() {
                @Override
                public void onEndUpdate() {
                    done.countDown();
                }

                @Override
                public void onError(Exception e) {
                    failure[0] = e;
                    done.countDown();
                }
            });
            if (!done.await(TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                failure[0] = new TimeoutException(getName() + " did not end its sync");
            }
        } catch (Exception e) {
            failure[0] = e;
        }
        error = failure[0];
        result = error == null;
    }

    @Override
    public Boolean getResult() {
        return result;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
