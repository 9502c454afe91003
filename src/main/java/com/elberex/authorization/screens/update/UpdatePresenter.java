/*
 * Runs the app update flow and listens to its download. Market builds only open the update link.
 * Other builds check install permission, ask for confirmation when not on Wi-Fi, download the APK
 * through the interactor and pass the finished file to the router for installation. The presenter
 * registers itself as a DownloadProgressListener while the screen is shown and removes itself when
 * it is hidden; its callbacks move the view between button, progress and finished states. fileSize
 * is cached from the arguments in showed, so downloads and progress text depend on showed having
 * run first.
 */
package com.elberex.authorization.screens.update;

import com.elberex.authorization.AuthRouter;
import com.elberex.core.data.beans.UpdateApkBean;
import com.elberex.core.di.annotations.IsAppFromMarket;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.downloadable.Downloadable;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class UpdatePresenter extends Presenter<AuthRouter, UpdateAndroidView, UpdateInteractor, UpdateArguments> implements DownloadProgressListener {
    private DownloadProgressListener downloadProgressListener;
    private final boolean isAppFromMarket;
    private long fileSize;
    private final AnalyticTracker tracker;

    @Inject
    public UpdatePresenter(AnalyticTracker tracker, @IsAppFromMarket boolean isAppFromMarket){
        this.tracker = tracker;
        this.isAppFromMarket = isAppFromMarket;
        // The presenter itself is the listener, kept in a field so that the same instance is
        // registered and unregistered.
        this.downloadProgressListener = this;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        // Both branches start from the plain download button.
        if(isAppFromMarket){
            getView().setDownloadButtonWithoutSize();
        } else {
            getView().setDownloadButtonWithoutSize();
        }
    }

    @Override
    public void showed() {
        getInteractor().registerDownloadProgressListener(downloadProgressListener);
        tracker.sendAction("Обновление");
        fileSize = getArguments().getUpdateApkBean().getFilesize();
        // If the APK is already downloaded, this sends the user to installation as soon as the
        // screen shows.
        refreshUpdateFileState();
    }

    @Override
    public void hided() {
        getInteractor().unregisterDownloadProgressListener(downloadProgressListener);
    }

    public void update(){
        // The connection is checked first, so neither the market link nor the permission check
        // runs while offline.
        if(getInteractor().isOnline()){
            if(isAppFromMarket){
                getRouter().openLink(getArguments().getUpdateApkBean().getUrl());
            }else {
                checkSecurity();
            }
        } else {
            getView().showNoInternetWarning();
        }
    }

    public void downloadUpdate() {
        // Shows zero progress right away, before the download sends its first callback.
        getView().setTextOfProgressDownloadingApk(0, fileSize, "0");
        getInteractor().update(getArguments().getUpdateApkBean().getUrl(), fileSize);
    }

    public void checkSecurity() {
        if(!getInteractor().canInstallApp()){
            getView().showDialogIfUnknownSourcesError(new OnDialogAccepted() {
                @Override
                public void onAccept() {
                    getRouter().showSecurityScreen();
                }

                @Override
                public void onDismiss() {
                    refreshUpdateFileState();
                }
            });
        } else {
            // On Wi-Fi the download starts without asking. Other networks need confirmation, and
            // declining falls back to refreshUpdateFileState.
            if (getInteractor().isConnectedWifi()) {
                downloadUpdate();
            } else {
                getView().showDialogBeforeDownloadingApk(new OnDialogAccepted() {
                    @Override
                    public void onAccept() {
                        downloadUpdate();
                    }

                    @Override
                    public void onDismiss() {
                        refreshUpdateFileState();
                    }
                });
            }
        }
    }

    private void refreshUpdateFileState(){
        // Market builds never download here, so there is no file state to restore.
        if(!isAppFromMarket) {
            UpdateFileState updateFileState = getUpdateFileState();
            if (updateFileState.isDownloaded()) {
                getView().setDefaultFieldAfterDownloading();
                getRouter().startUpdateApk(updateFileState.getFilename());
            } else {
                // While a download is running the view is left alone, because the progress
                // callbacks keep updating it.
                if (!updateFileState.isDownloading())
                    getView().setDownloadButtonWithoutSize();
            }
        }
    }

    private UpdateFileState getUpdateFileState() {
        UpdateApkBean bean = getArguments().getUpdateApkBean();
        return getInteractor().getUpdateFileState(bean.getUrl(), bean.getFilesize());
    }

    @Override
    public void onStart(Downloadable downloadable) {
        getView().setTextOfProgressDownloadingApk(0, fileSize, "0");
    }

    @Override
    public void onComplete(Downloadable downloadable) {
        getView().setDefaultFieldAfterDownloading();
        // The file state is read again to get the downloaded file name for the router.
        UpdateFileState updateFileState = getUpdateFileState();
        getRouter().startUpdateApk(updateFileState.getFilename());
    }

    @Override
    public void onStop(Downloadable downloadable) {
        getView().setDownloadButtonWithoutSize();
    }

    @Override
    public void onProgress(Downloadable downloadable, int progress) {
        // A value outside 0..100 only puts the view into its finished look and does not start
        // installation. Otherwise, for example, progress 40 with fileSize 2000 shows the readable
        // size of 800 bytes.
        if(progress > 100 || progress < 0){
            getView().setDefaultFieldAfterDownloading();
            return;
        } else {
            getView().setTextOfProgressDownloadingApk(
                    progress,
                    fileSize,
                    getInteractor().getCurrentProgressMB(progress, fileSize));
        }
    }

    @Override
    public void onRemove(Downloadable downloadable) {
        getView().setDownloadButtonWithoutSize();
    }

    @Override
    public void onError(Downloadable downloadable, Throwable e) {
        // Every download error opens the non-cancelable retry dialog, whose button calls update()
        // again.
        getView().showDialogIfConnectionIsLost();
    }

    /**
     * Reports dialog results: onAccept for the confirming button, onDismiss when the user backs
     * out.
     */
    public interface OnDialogAccepted{
        void onAccept();
        void onDismiss();
    }
}
