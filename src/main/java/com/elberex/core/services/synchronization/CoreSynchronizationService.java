/*
 * Runs one synchronization pass: refreshes the auth token, syncs all modules plus favorites in
 * parallel, then downloads in parallel every preload file not yet on disk, reporting each step to
 * a SyncProgressListener as fresh SyncState snapshots. sync drives the pass on the calling thread;
 * parallelTasks hands work to a thread pool but polls results and calls each result handler on
 * that same calling thread, so currentState and shouldStopSync are only updated there. A failed
 * module skips the download phase and ends in onError, and a stop-worthy error also cuts short the
 * wait for remaining tasks.
 */
package com.elberex.core.services.synchronization;

import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.favorites.FavoritesSyncTask;
import com.elberex.core.services.synchronization.tasks.DownloadTask;
import com.elberex.core.services.synchronization.tasks.SyncTask;
import com.elberex.core.services.synchronization.tasks.Task;
import com.elberex.core.services.synchronization.tasks.TaskResultHandler;
import com.elberex.core.utils.StringUtils;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.download.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CoreSynchronizationService {
    private final FileDownloader fileDownloader;
    private final NamingRule namingRule;
    /**
     * Guards against overlapping passes; every exit path of sync clears it.
     */
    private boolean isSyncStarted;
    private final AuthInteractor authInteractor;
    private final AuthStorage authStorage;
    /**
     * Once any task's error calls for stopping, stays true for the rest of the pass, and
     * parallelTasks stops waiting on the remaining tasks.
     */
    private boolean shouldStopSync;

    /**
     * Replaced with a new immutable snapshot at each step rather than changed in place.
     */
    private SyncState currentState;

    @Inject
    public CoreSynchronizationService(
            FileDownloader fileDownloader,
            NamingRule namingRule,
            AuthInteractor authInteractor,
            AuthStorage authStorage
    ) {
        this.fileDownloader = fileDownloader;
        this.namingRule = namingRule;
        this.authInteractor = authInteractor;
        this.authStorage = authStorage;
    }

    public void sync(List<ModuleSynchronizable> modules, SyncProgressListener listener) {
        // A call while a pass is running gets onComplete at once, not an error, and starts
        // nothing.
        if (isSyncStarted) {
            listener.onComplete();
            return;
        }
        try {
            isSyncStarted = true;
            shouldStopSync = false;
            // The favorites task counts as one more module.
            currentState = new SyncState(modules.size() + 1, 0, false, false, 0, 0);
            SyncLog syncLog = new SyncLog();
            syncLog.start();
            listener.onStart();

            System.err.println("Refresh token before sync");
            authInteractor.refreshToken(authStorage);
            // sync modules
            syncModules(modules, listener);

            DataForDownload downloads = collectDownloads(modules);
            // Keeps the module counters and adds the file total; e.g. 12 missing files give
            // totalFiles 12 and downloadedFiles 0.
            currentState = new SyncState(
                    currentState.totalModules,
                    currentState.synchronizedModules,
                    currentState.hasErrors,
                    currentState.shouldStopSync,
                    downloads.totalFiles,
                    0
            );
            syncLog.setNumOfFiles(currentState.totalFiles);

            listener.onProgress(currentState);
            // Any module task that did not return TRUE blocks the downloads; the exception carries
            // whether some error was stop-worthy.
            if (currentState.hasErrors) {
                listener.onError(new SynchronizationException(currentState.shouldStopSync));
                isSyncStarted = false;
                return;
            }

            // download files
            downloadFiles(downloads.downloadables, listener);

            isSyncStarted = false;
            syncLog.end();
            System.err.print("RS: Synchronization:\n" +
                    "RS: Time = " + syncLog.time() / 1000 + "sec\n" +
                    "RS: Size = " + syncLog.files + " files\n" + "\n");
            listener.onComplete();
        } catch (Exception e) {
            listener.onError(e);
            isSyncStarted = false;
        }
    }

    /**
     * A downloadable whose mapped file exists is skipped; the check is against disk only, so the
     * same downloadable in two modules is queued and counted twice while its file is missing.
     */
    private DataForDownload collectDownloads(List<ModuleSynchronizable> modules) {
        DataForDownload result = new DataForDownload();
        for (ModuleSynchronizable module : modules) {
            List<? extends Downloadable> downloadables = getDownloadablesFromModule(module);
            // skip already downloaded files
            for (Downloadable downloadable : downloadables) {
                String fileName = namingRule.getFilenameFromDownloadable(downloadable);
                File file = new File(fileName);
                if (!file.exists()) {
                    result.downloadables.add(downloadable);
                    result.totalFiles++;
                }
            }
        }
        return result;
    }

    /**
     * Flattens each preload entry with its nested content and keeps only entries with a non-empty
     * URL; a null module or null preload list gives an empty list.
     */
    private List<? extends Downloadable> getDownloadablesFromModule(ModuleSynchronizable module) {
        List<Downloadable> files = new ArrayList<>();
        if (module != null && module.getDataForPreload() != null) {
            for (Downloadable downloadable : module.getDataForPreload()) {
                List<Downloadable> downloadables = collectDownloadables(downloadable);
                for (Downloadable file : downloadables) {
                    if (file != null && !StringUtils.isEmpty(file.getUrl())) {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }

    private void syncModules(List<ModuleSynchronizable> modules, final SyncProgressListener listener) {
        List<Task<Boolean>> tasks = new ArrayList<>();
        // The favorites task runs with the module tasks, so the handler runs modules.size() + 1
        // times, as totalModules counts.
        tasks.add(new FavoritesSyncTask());
        for (ModuleSynchronizable module : modules) {
            tasks.add(new SyncTask(module));
        }
        // The pool size is the module count, at least one for the favorites task.
        parallelTasks(tasks, Math.max(1, modules.size()), new TaskResultHandler<Boolean>() {
            @Override
            public void handle(Boolean result, Throwable error) {
                // Reads only the error; the result decides hasErrors below, so a null or false
                // result counts as an error even with no throwable.
                boolean shouldStopSync = checkIsErrorShouldStopSync(error);
                // OR-ed into the field so one stop-worthy error persists for the later polls in
                // parallelTasks.
                CoreSynchronizationService.this.shouldStopSync = shouldStopSync || CoreSynchronizationService.this.shouldStopSync;
                // Each handled task, failed or not, adds one to synchronizedModules; e.g. 3
                // modules give totalModules 4 and four handler calls.
                currentState = new SyncState(
                        currentState.totalModules,
                        currentState.synchronizedModules + 1,
                        !Boolean.TRUE.equals(result) || currentState.hasErrors,
                        shouldStopSync || currentState.shouldStopSync,
                        currentState.totalFiles,
                        currentState.downloadedFiles
                );
                listener.onProgress(currentState);
            }
        });
    }

    /**
     * Checks the throwable and its direct cause only: a MaintenanceException always stops, an
     * UpdateException only when its shouldStopSync says so. E.g. a RuntimeException wrapping a
     * MaintenanceException stops; one wrapped two levels deep does not.
     */
    private boolean checkIsErrorShouldStopSync(Throwable throwable) {
        if (throwable == null) return false;

        Throwable cause = throwable.getCause();

        if (throwable instanceof MaintenanceException) {
            return true;
        } else if (throwable instanceof UpdateException && ((UpdateException) throwable).shouldStopSync()) {
            return true;
        } else {
            if (cause != null) {
                if (cause instanceof MaintenanceException) {
                    return true;
                } else if (cause instanceof UpdateException) {
                    return ((UpdateException) cause).shouldStopSync();
                }
            }
        }

        return false;
    }

    private void downloadFiles(List<Downloadable> downloadables, final SyncProgressListener listener) {
        List<Task<Boolean>> tasks = new ArrayList<>();
        for (Downloadable downloadable : downloadables) {
            tasks.add(new DownloadTask(downloadable, fileDownloader));
        }
        // Five download threads whatever the file count; with an empty list nothing is submitted
        // and the handler never runs.
        parallelTasks(tasks, 5, new TaskResultHandler<Boolean>() {
            @Override
            public void handle(Boolean result, Throwable error) {
                // Counts every finished download, failed ones included, since result and error are
                // not read here.
                currentState = new SyncState(
                        currentState.totalModules,
                        currentState.synchronizedModules,
                        currentState.hasErrors,
                        currentState.shouldStopSync,
                        currentState.totalFiles,
                        currentState.downloadedFiles + 1
                );
                listener.onProgress(currentState);
            }
        });
    }

    private <R> void parallelTasks(List<Task<R>> tasks, int threadCount, TaskResultHandler<R> resultHandler) {
        // newFixedThreadPool rejects a count below 1, which is why callers pass at least 1.
        ExecutorService executorService = Executors.newFixedThreadPool(threadCount);

        CompletionService<Task<R>> completionService = new ExecutorCompletionService<>(executorService);
        for (final Task<R> task : tasks) {
            System.err.println("Sync: send task " + task.getName());
            completionService.submit(new Callable<Task<R>>() {
                @Override
                public Task<R> call() {
                    System.err.println("Sync: task processed " + task.getName());
                    task.load();
                    return task;
                }
            });
        }
        Future<Task<R>> future;
        // One result per submitted task; results arrive in completion order, not submission order.
        for (int i = 0; i < tasks.size(); i++) {
            try {
                future = completionService.poll();
                // Polls once a second instead of blocking, so a stop flag set by an earlier result
                // can end the wait.
                while (future == null) {
                    if (shouldStopSync) {
                        break;
                    }
                    Thread.sleep(1000);
                    future = completionService.poll();
                }

                // After a stop, every remaining slot reports a stop exception without waiting for
                // its task, so the counters still reach the task total.
                if (shouldStopSync) {
                    resultHandler.handle(null, new SynchronizationException(true));
                    continue;
                }

                // If get throws, the exception is printed and that task gets no handler call.
                Task<R> result = future.get();
                System.err.println("Sync: task handle " + result.getName());
                resultHandler.handle(result.getResult(), result.getError());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // shutdown lets running tasks finish; after the one-second wait this returns even if some
        // are still running, e.g. after a stop.
        executorService.shutdown();
        try {
            executorService.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private List<Downloadable> collectDownloadables(Downloadable downloadable) {
        List<Downloadable> result = new ArrayList<>();
        collectDownloadables(downloadable, result);
        return result;
    }

    /**
     * Depth-first, parent before its inner content: A with inner B and C, where B holds D, gives
     * A, B, D, C.
     */
    private void collectDownloadables(Downloadable downloadable, List<Downloadable> downloadableList) {
        downloadableList.add(downloadable);
        if (downloadable.getInnerContent() != null) {
            for (Downloadable inner : downloadable.getInnerContent()) {
                collectDownloadables(inner, downloadableList);
            }
        }
    }

    /**
     * totalFiles stays equal to downloadables.size(), since collectDownloads adds to both
     * together.
     */
    class DataForDownload {

        List<Downloadable> downloadables;
        int totalFiles;

        public DataForDownload() {
            this.downloadables = new ArrayList<>();
        }
    }
}
