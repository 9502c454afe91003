/*
 * Immutable progress snapshot passed to SyncProgressListener; each change is made by building a
 * new instance.
 */
package com.elberex.core.services.synchronization;

public class SyncState {
    /**
     * Counts favorites sync as a module too.
     */
    public final int totalModules;
    /**
     * Finished module tasks, failed ones included, so it rises toward totalModules.
     */
    public final int synchronizedModules;
    /**
     * True once any module task returned something other than TRUE.
     */
    public final boolean hasErrors;
    public final boolean shouldStopSync;
    public final int totalFiles;
    /**
     * Finished download tasks, failed ones included, rising toward totalFiles.
     */
    public final int downloadedFiles;

    public SyncState(final int totalModules, final int synchronizedModules, final boolean hasErrors, final boolean shouldStopSync, final int totalFiles, final int downloadedFiles) {
        this.totalModules = totalModules;
        this.synchronizedModules = synchronizedModules;
        this.hasErrors = hasErrors;
        this.shouldStopSync = shouldStopSync;
        this.totalFiles = totalFiles;
        this.downloadedFiles = downloadedFiles;
    }

    @Override
    public String toString() {
        return "SyncState{" +
                "totalModules=" + totalModules +
                ", synchronizedModules=" + synchronizedModules +
                ", hasErrors=" + hasErrors +
                ", shouldStopSync=" + shouldStopSync +
                ", totalFiles=" + totalFiles +
                ", downloadedFiles=" + downloadedFiles +
                '}';
    }
}
