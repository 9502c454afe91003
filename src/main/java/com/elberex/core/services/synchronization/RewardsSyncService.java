/*
 * Runs one pass of the sync state machine on an RxJava io thread and tells the caller when it ends
 * or fails. The state handler reports the end of the pass through a listener this class sets on it
 * just before each process call, and that listener completes a Single whose subscriber clears the
 * syncing flag and forwards the outcome.
 */
package com.elberex.core.services.synchronization;

import com.elberex.core.services.synchronization.fsm.SyncFsm;
import com.elberex.core.services.synchronization.fsm.SyncFsmState;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@SuppressWarnings("WeakerAccess")
public class RewardsSyncService {

    private RewardsStateHandler stateHandler;
    private SyncFsm<Object> syncFsm;
    private final AtomicBoolean isSyncing = new AtomicBoolean();

    @Inject
    public RewardsSyncService(RewardsStateHandler stateHandler) {
        this.stateHandler = stateHandler;
        this.syncFsm = new SyncFsm<>(stateHandler);
    }

    /**
     * Starts only from WAITING with no sync already started; otherwise the listener gets
     * onEndUpdate at once and no new sync begins.
     */
    public void sync(final UpdateListener syncFsmListener) {
        // compareAndSet makes the check and the claim one atomic step, so of two concurrent
        // callers only one starts a sync.
        if (syncFsm.getCurrentState() != SyncFsmState.WAITING || !isSyncing.compareAndSet(false, true)) {
            syncFsmListener.onEndUpdate();
            return;
        }

        Single.create(emitter -> {
            stateHandler.setListener(new UpdateListener() {
                @Override
                public void onEndUpdate() {
                    // Skips signaling once the Single has been disposed; the subscriber ignores
                    // the emitted value.
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess("");
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            });
            syncFsm.process();
        })
                .subscribeOn(Schedulers.io())
                .subscribe((s, throwable) -> {
                    // Cleared before notifying, so the caller's listener can start a new sync from
                    // its callback.
                    isSyncing.set(false);
                    if (throwable != null) {
                        // Wrapped, so the caller gets a plain Exception whose cause is the
                        // original throwable.
                        syncFsmListener.onError(new Exception(throwable));
                    } else {
                        syncFsmListener.onEndUpdate();
                    }
                });
    }
}
