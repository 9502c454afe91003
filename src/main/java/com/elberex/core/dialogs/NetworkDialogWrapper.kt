package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject

/**
 * Asks before a network-heavy action (e.g. a download over the mobile network): ok goes on, cancel
 * closes the question.
 */
class NetworkDialogWrapper @Inject constructor() {

    /**
     * The dialog is built and shown at once; onOk gets the dialog and the pressed button, while
     * cancel only dismisses.
     */
    fun showNetworkDialog(context: Context, @StringRes message: Int, onOk: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, onOk)
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
