/*
 * Draws the app update screen and passes taps to UpdatePresenter. The presenter drives it: it
 * switches between a download button and a progress bar with size text, fades the update block out
 * once the file is ready, and shows dialogs. Those dialogs call back through OnDialogAccepted or
 * straight into the presenter's update(). bindView must run first, because every other method uses
 * the views it looks up.
 */
package com.elberex.authorization.screens.update;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elberex.authorization.R;
import com.elberex.core.screens.CommonVersionAndroidView;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexButtonView;

public class UpdateAndroidView extends CommonVersionAndroidView<UpdatePresenter>{
    private TextView progressText;
    private ElberexButtonView updateButton;
    private ProgressBar updateProgressBar;
    private View updateLayout;

    @Override
    protected void bindView(View rootView) {
        progressText = rootView.findViewById(R.id.progress_text);
        updateButton = rootView.findViewById(R.id.update_button);
        updateProgressBar = rootView.findViewById(R.id.update_progress);
        updateLayout = rootView.findViewById(R.id.update_layout);
        fadeIn(updateLayout);

        // The button only triggers update(); the presenter then decides whether to open a link,
        // check install permission or start the download.
        updateButton.setOnClickListener(v -> getPresenter().update());
    }



    @Override
    protected int getLayoutId() {
        return R.layout.screen_update;
    }


    public void showDialogIfUnknownSourcesError(UpdatePresenter.OnDialogAccepted onDialogAccepted){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.auth_update_error_alert_text);
        builder.setMessage(R.string.auth_app_setup_unkwn_dev_alert_text);
        // Only OK reaches the callback; closing the dialog any other way calls neither onAccept
        // nor onDismiss.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onDialogAccepted.onAccept();
        });
        builder.show();
    }
    public void showDialogBeforeDownloadingApk(UpdatePresenter.OnDialogAccepted onDialogAccepted){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.auth_update_download_update_button);
        builder.setMessage(R.string.auth_dialog_network_limited_message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onDialogAccepted.onAccept();
        });
        // Both Cancel and a back press or outside tap end in onDismiss, so the presenter can
        // restore the button either way.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            onDialogAccepted.onDismiss();
        });
        builder.setOnCancelListener(dialog -> onDialogAccepted.onDismiss());
        builder.show();
    }

    public void showDialogIfConnectionIsLost(){
        // Not cancelable: the only way out is retry, which calls update() again and repeats the
        // online and permission checks.
        new AlertDialog.Builder(getContext())
                .setView(R.layout.item_dialog_update_error)
                .setPositiveButton(R.string.auth_alert_msg_try_again, (dialog, which) -> getPresenter().update())
                .setCancelable(false)
                .show();
    }

    public void setDefaultFieldAfterDownloading(){
        updateProgressBar.setProgress(100);
        fadeOut(updateLayout);
    }

    /**
     * Each progress tick also forces the downloading layout: text and bar visible, button hidden.
     * The text is the current size, then a resource word, then the total that
     * Formatter.formatShortFileSize produces from fileSize.
     */
    public void setTextOfProgressDownloadingApk(int progress, long fileSize, String currentProgressMB ) {
        progressText.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        updateProgressBar.setVisibility(View.VISIBLE);
        String downloadProgress = String.format("%s %s %s",
                currentProgressMB,
                getContext().getResources().getString(R.string.common_from_text),
                Formatter.formatShortFileSize(getContext(), fileSize));
        progressText.setText(downloadProgress);
        updateProgressBar.setProgress(progress);
    }

    /**
     * Returns to the idle look. The progress text keeps its visibility and last value, since
     * nothing here touches it.
     */
    public void setDownloadButtonWithoutSize(){
        updateProgressBar.setProgress(0);
        updateButton.setVisibility(View.VISIBLE);
        updateProgressBar.setVisibility(View.GONE);
    }

    void showNoInternetWarning(){
        Notifier.notify(getRoot(), R.string.auth_load_update_error_alert_text, Notifier.Length.LONG);
    }
}
