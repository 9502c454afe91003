/*
 * Gives the update presenter access to connectivity checks, install permission, download control
 * and progress listeners by forwarding each call to AuthContextInteractorService. Only
 * getCurrentProgressMB does work of its own.
 */
package com.elberex.authorization.screens.update;

import com.elberex.authorization.services.AuthContextInteractorService;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.utils.FileSizeUtils;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class UpdateInteractor extends Interactor {
    private final AuthContextInteractorService contextInteractorService;

    @Inject
    public UpdateInteractor(AuthContextInteractorService contextInteractorService) {
        this.contextInteractorService = contextInteractorService;
    }

    public boolean isConnectedWifi() {
        return contextInteractorService.isConnectedWifi();
    }

    public void update(String updateUrl, long apkSizeBytes) {
        contextInteractorService.update(updateUrl, apkSizeBytes);
    }

    public boolean canInstallApp() {
        return contextInteractorService.canInstallApp();
    }

    public void registerDownloadProgressListener(DownloadProgressListener listener){
        contextInteractorService.registerDownloadProgressListener(listener);
    }

    public void unregisterDownloadProgressListener(DownloadProgressListener listener){
        contextInteractorService.unregisterDownloadProgressListener(listener);
    }

    public boolean isOnline(){
        return contextInteractorService.isOnline();
    }

    public UpdateFileState getUpdateFileState(String updateUrl, long apkSizeBytes) {
        return contextInteractorService.getUpdateFileState(updateUrl, apkSizeBytes);
    }

    /**
     * Divides before multiplying, so the result is a whole multiple of progress. For example,
     * fileSize 1050 and progress 50 give 1050 / 100 = 10, then 10 * 50 = 500 bytes instead of 525.
     * The byte count is then formatted by FileSizeUtils.readableFileSize.
     */
    public String getCurrentProgressMB(int progress, long fileSize) {
        long downloadedBytes = fileSize / 100 * progress;
        return FileSizeUtils.readableFileSize(downloadedBytes);
    }
}
