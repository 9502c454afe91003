/*
 * Runs attestation data synchronization through a SyncFsm that AttestationStateHandler drives, and
 * in some entry points follows it with competencies synchronization. The constructor gathers the
 * providers into a SyncStorage, gives that to the handler and builds the FSM around the handler.
 * The FSM's WAITING state means idle, and each entry point checks it so a second run is not
 * started while one is active. sync runs attestation and then competencies through an RxJava chain
 * subscribed on the io scheduler and fires bus events; syncBlocking calls both directly on the
 * caller's thread; syncAndWaitOnMainThread runs only the attestation step and reports on the main
 * thread. The handler has one listener slot, so each run replaces it before calling process.
 */
package com.elberex.attestation.sync;

import com.elberex.attestation.AttestationAnalyticService;
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider;
import com.elberex.attestation.data.providers.AttestationIsNewProvider;
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider;
import com.elberex.attestation.data.providers.interview.InterviewProvider;
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider;
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider;
import com.elberex.attestation.data.providers.test.TestLevelProvider;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test.TestQuestionProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface;
import com.elberex.attestation.screens.tests.process.TestSettingsProvider;
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService;
import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.favorites.FavoritesService;
import com.elberex.core.services.isnew.IsCheckedService;
import com.elberex.core.services.isnew.IsNewService;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.core.services.synchronization.fsm.SyncFsm;
import com.elberex.core.services.synchronization.fsm.SyncFsmState;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * As a singleton there is one FSM for the whole app, which is what makes the WAITING check work
 * across separate callers.
 */
@Singleton
public class AttestationSynchronizationService {

    private final AppEventBus eventBus;
    private final SyncFsm<SyncState> syncFsm;
    private final AttestationStateHandler stateHandler;
    private final CompetenciesSynchronizationService competenciesSynchronizationService;

    private final NetworkStateProvider networkStateProvider;

    @Inject
    public AttestationSynchronizationService(AppEventBus eventBus,
                                             TestLevelProvider testLevelProvider,
                                             TestProvider testProvider,
                                             TestQuestionProvider testQuestionProvider,
                                             TestStatisticProvider testStatisticProvider,
                                             InterviewLevelProvider interviewLevelProvider,
                                             InterviewProvider interviewProvider,
                                             InterviewQuestionProvider interviewQuestionProvider,
                                             InterviewStatisticProvider interviewStatisticProvider,
                                             AttestationIsNewProvider isNewProvider,
                                             IsNewService isNewService,
                                             AttestationIsCheckedProvider isCheckedProvider,
                                             AttestationRetrofitInteractorServiceInterface retrofitInteractorService,
                                             NetworkStateProvider networkStateProvider,
                                             CompetenciesSynchronizationService competenciesSynchronizationService,
                                             IsCheckedService isCheckedService,
                                             TestSettingsProvider testSettingsProvider) {
        this.networkStateProvider = networkStateProvider;
        this.competenciesSynchronizationService = competenciesSynchronizationService;

        // These two services come from the application assembly instead of being injected, so
        // BaseApp must already be set up when this constructor runs.
        FavoritesService favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService.class);
        AttestationAnalyticService analyticService = BaseApp.getApplication().getAssembly().getInstance(AttestationAnalyticService.class);
        SyncStorage storage = new SyncStorage(testLevelProvider, testProvider, testQuestionProvider, testStatisticProvider, interviewLevelProvider, interviewProvider, interviewQuestionProvider, interviewStatisticProvider, isNewProvider, isCheckedProvider, testSettingsProvider, favoritesService, analyticService);
        this.eventBus = eventBus;
        this.stateHandler = new AttestationStateHandler(eventBus, storage, retrofitInteractorService, isNewService, isCheckedService
        );
        // The FSM is built last because it takes the already built handler as its state handler.
        syncFsm = new SyncFsm<>(stateHandler);
    }

    public boolean inProgress() {
        return syncFsm.getCurrentState() != SyncFsmState.WAITING;
    }

    public void sync(UpdateListener listener) {
        // When a run is already active, the listener is told the update ended at once, not when
        // that run finishes.
        if (inProgress()) {
            listener.onEndUpdate();
            return;
        }

        Single
                .create(emitter -> {
                    // The listener is installed before process() so that this run's completion or
                    // failure settles this Single. The isDisposed checks stop emissions after the
                    // subscription has been disposed.
                    stateHandler.setListener(new UpdateListener() {
                        @Override
                        public void onEndUpdate() {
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
                .flatMap(o -> Single.create(emitter -> {
                    competenciesSynchronizationService.sync(new UpdateListener() {
                        @Override
                        public void onEndUpdate() {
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
                }))
                .subscribeOn(Schedulers.io())
                .subscribe((o, e) -> {
                    if (e != null) {
                        // Only an IOException also fires SyncError on the bus; every error reaches
                        // the listener wrapped in a new Exception.
                        if (e instanceof IOException) {
                            eventBus.fireEventOnUiThread(new CoreEvents.SyncError());
                        }

                        listener.onError(new Exception(e));
                    } else {
                        // On success the caller's listener is notified before SyncSuccess is fired
                        // on the bus.
                        listener.onEndUpdate();
                        eventBus.fireEventOnUiThread(new CoreEvents.SyncSuccess());
                    }
                });
    }

    public void syncBlocking(UpdateListener listener) {
        // Unlike sync, this method fails at once with an error when the network is reported as
        // unavailable.
        if (!networkStateProvider.isConnected()) {
            listener.onError(new Exception("network unavailable"));
            return;
        }

        // When a run is active, this method waits for the FSM to return to WAITING instead of
        // starting another run.
        if (syncFsm.getCurrentState() != SyncFsmState.WAITING) {
            waitForSyncDone(listener);
            return;
        }

        // The same listener goes to the attestation handler and to the competencies sync, so it
        // may be notified once by each step.
        stateHandler.setListener(listener);
        syncFsm.process();
        competenciesSynchronizationService.syncBlocking(listener);
    }

    public void syncAndWaitOnMainThread(UpdateListener listener) {
        if (!networkStateProvider.isConnected()) {
            listener.onError(new Exception("network unavailable"));
            return;
        }

        if (syncFsm.getCurrentState() != SyncFsmState.WAITING) {
            waitForSyncDone(listener);
            return;
        }

        // Only the attestation step runs here; competencies sync is not started.
        Single
                .<String>create(emitter -> {
                    stateHandler.setListener(new UpdateListener() {
                        @Override
                        public void onEndUpdate() {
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
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o, e) -> {
                    if (e != null) {
                        listener.onError(new Exception(e));
                    } else if (syncFsm.getCurrentState() != SyncFsmState.WAITING) {
                        waitForSyncDone(listener);
                    } else {
                        // Completion is posted to the main thread through runOnUiThread rather
                        // than called inline.
                        runOnUiThread(listener::onEndUpdate);
                    }
                });
    }

    private void waitForSyncDone(UpdateListener listener) {
        // The flag lets only one path fire the listener, even if both the state-change callback
        // and the direct check below see WAITING.
        AtomicBoolean done = new AtomicBoolean();
        // Setting this replaces any earlier state-change listener, so only the latest waiter is
        // notified.
        syncFsm.setStateChangeListener((oldState, newState) -> {
            if (newState == SyncFsmState.WAITING && !done.getAndSet(true)) {
                runOnUiThread(listener::onEndUpdate);
                // The listener is removed after it fires, so later state changes do not call this
                // waiter again.
                syncFsm.setStateChangeListener(null);
            }
        });
        // The sync may have ended between the caller's check and setting the listener.
        if (syncFsm.getCurrentState() == SyncFsmState.WAITING && !done.getAndSet(true)) {
            runOnUiThread(listener::onEndUpdate);
            syncFsm.setStateChangeListener(null);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        // scheduleDirect posts the runnable to the main thread, so even a caller already on the
        // main thread has it run later, not inline.
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }
}
