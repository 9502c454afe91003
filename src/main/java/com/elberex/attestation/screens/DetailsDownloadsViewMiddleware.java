/*
 * Renders the download-content control of a details screen and routes user choices back to a
 * presenter middleware. The constructor binds itself to that presenter and sends every button
 * click to onDownloadContentClick, so the presenter decides what a click means. The presenter then
 * calls the state setters here to change the button's icon, text, progress and background.
 * Confirmation dialogs take interview or test wording from isInterview and report the positive
 * choice back to the presenter. Network and storage problems show as long Notifier messages on the
 * root view.
 */
package com.elberex.attestation.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elberex.attestation.R;
import com.elberex.core.dialogs.NetworkDialogWrapper;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexButtonView;

public class DetailsDownloadsViewMiddleware implements DetailsDownloadsViewMiddlewareInterface {
    private final DetailsDownloadsPresenterMiddleware presenterMiddleware;
    private final View rootView;
    /**
     * Selects the interview wording instead of the test wording in the delete and has-content
     * dialogs.
     */
    private final boolean isInterview;
    private final ElberexButtonView button;
    private final NetworkDialogWrapper networkDialogWrapper;

    public DetailsDownloadsViewMiddleware(DetailsDownloadsPresenterMiddleware presenterMiddleware, View rootView, ElberexButtonView button, boolean isInterview, NetworkDialogWrapper networkDialogWrapper) {
        this.presenterMiddleware = presenterMiddleware;
        this.networkDialogWrapper = networkDialogWrapper;
        presenterMiddleware.bind(this);
        this.rootView = rootView;
        this.button = button;
        this.button.setOnClickListener(v -> presenterMiddleware.onDownloadContentClick());
        this.isInterview = isInterview;
    }

    @Override
    public void showDownloadContentButton() {
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDownloadContentButton() {
        button.setVisibility(View.GONE);
    }

    private int color(int color) {
        return ContextCompat.getColor(rootView.getContext(), color);
    }


    /**
     * The idle and downloaded states reset progress to 0 and 100 and switch the background style.
     * The in-progress and paused states only swap icon and text and leave the current progress as
     * it is.
     */
    @Override
    public void setDownloadContentDownloadState() {
        button.setLeftDrawable(R.drawable.download);
        button.setText(R.string.tests_content_download_button);
        button.setProgress(0);
        button.setBackground(4);
    }

    @Override
    public void setDownloadContentDownloadedState() {
        button.setLeftDrawable(R.drawable.attestation_delete_content);
        button.setText(R.string.common_downloaded_push_text);
        button.setProgress(100);
        button.setBackground(2);
    }


    @Override
    public void setDownloadContentInProgressState() {
        button.setLeftDrawable(R.drawable.download_pause);
        button.setText(R.string.tests_content_dwnld_pause_button);
    }

    @Override
    public void setDownloadContentPausedState() {
        button.setLeftDrawable(R.drawable.start);
        button.setText(R.string.tests_content_dwnld_resum_button);
    }

    /**
     * Only the percentage is shown; the two size strings are accepted but not displayed.
     */
    @Override
    public void setDownloadContentProgress(int value, String fileSize, String downloadedFilesize) {
        button.setProgress(value);
    }

    /**
     * A queued item restarts the bar at 0 and shows a close icon instead of a pause or start icon.
     */
    @Override
    public void setDownloadContentInQueueState() {
        button.setProgress(0);
        button.setLeftDrawable(R.drawable.close);
        button.setText(R.string.common_download_status_queue);
    }

    @Override
    public void showAlertDeleteContent() {
        int titleId = R.string.tests_test_del_fr_device_alert_text_part1;
        int messageId = R.string.tests_test_del_fr_device_alert_text_part2;
        // Both string ids are swapped together, so title and message always come from the same
        // variant.
        if (isInterview) {
            titleId = R.string.tests_inter_del_fr_device_alert_text;
            messageId = R.string.tests_inter_del_fr_device_alert_text_part_2;
        }
        // This local rootView is the inflated dialog layout and hides the field; getContext()
        // still reads the field's context. The layout is inflated with a null parent because the
        // dialog supplies one, which is why the lint warning is suppressed. The message string is
        // parsed as HTML, so markup in the resource shows as formatting.
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_has_content, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(getContext().getString(titleId));
        ((TextView) rootView.findViewById(R.id.message)).setText(Html.fromHtml(getContext().getString(messageId)));
        ((ImageView) rootView.findViewById(R.id.pic)).setColorFilter(ContextCompat.getColor(getContext(), R.color.secondary));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(rootView);
        // Only the positive button reaches the presenter; cancel just closes the dialog with no
        // callback.
        builder.setPositiveButton(R.string.tests_alert_delete_button, (dialog, which) -> presenterMiddleware.onAlertDeleteContentPositiveClick());
        builder.setNegativeButton(R.string.tests_cancel_button, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void showAlertHasContent() {
        int titleId = R.string.tests_test_imgs_in_test_alert_text;
        int messageId = R.string.tests_load_cont_in_test_alert_text;
        if (isInterview) {
            titleId = R.string.tests_inter_imgs_in_test_alert_text;
            messageId = R.string.tests_load_cont_in_inter_alert_text;
        }
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_has_content, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(getContext().getString(titleId));
        ((TextView) rootView.findViewById(R.id.message)).setText(Html.fromHtml(getContext().getString(messageId)));
        ((ImageView) rootView.findViewById(R.id.pic)).setColorFilter(ContextCompat.getColor(getContext(), R.color.secondary));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(rootView);
        // This dialog has a single OK button that notifies the presenter and then closes. Leaving
        // it with a back press reports nothing.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            presenterMiddleware.onAlertHasContentClick();
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void showAlertMobileNetwork() {
        // The wrapper builds the dialog; only its positive action is wired back to the presenter.
        networkDialogWrapper.showNetworkDialog(getContext(), R.string.common_3g_download_charge_limit_alert_text,
                (dialog, which) -> presenterMiddleware.onAlertMobileNetworkPositiveClick());

    }

    @Override
    public void showNoNetworkNotification() {
        Notifier.notify(rootView, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    @Override
    public void showNoFreeSpaceNotification(){
        Notifier.notify(rootView, R.string.common_no_free_space, Notifier.Length.LONG);
    }

    @Override
    public void showAlertDeleteFromQueueContent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Confirming removal from the queue calls the same presenter method as deleting downloaded
        // content.
        builder.setPositiveButton(R.string.tests_alert_delete_button,
                (dialog, which) -> presenterMiddleware.onAlertDeleteContentPositiveClick());
        builder.setNegativeButton(R.string.tests_cancel_button, (dialog, which) -> dialog.dismiss());
        builder.setMessage(R.string.tests_del_fr_queue_alert_text);
        builder.show();
    }

    /**
     * All dialogs, inflation and string lookups take their context from the root view passed to
     * the constructor.
     */
    private Context getContext() {
        return rootView.getContext();
    }
}
