/*
 * Shows a list dialog for picking a video quality. It offers only the qualities the downloadable
 * reports, each labelled with its size in megabytes. The choice goes back through the listener
 * with the downloadable's id.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.string

class QualityDialogProvider {

    fun showQualityDialog(
        context: Context,
        qualityDownloadable: QualityDownloadable,
        listener: (id: Int, quality: String?) -> Unit
    ) {
        // Example: 52,428,800 bytes becomes 51200 by integer division, then 50.0 as a float, which
        // is passed to the format string.
        val qualities = qualityStringsRes.mapNotNull {
            if (qualityDownloadable.hasQuality(it.first)) {
                it.first to context.string(it.second, qualityDownloadable.getSize(it.first) / 1024L / 1024f)
            } else {
                null
            }
        }

        // With zero or one quality found, no dialog is shown, and the listener gets the
        // downloadable's current quality rather than the one found.
        if (qualities.size < 2) {
            listener(qualityDownloadable.id, qualityDownloadable.quality)

            return
        }

        val adapter = ArrayAdapter(
            context,
            R.layout.choose_quality_item,
            qualities.map { it.second }
        )

        // The position of the tapped row indexes qualities, whose order comes from
        // qualityStringsRes. Cancel closes the dialog without calling the listener.
        AlertDialog.Builder(context)
            .setTitle(R.string.learn_video_load_select_qlity_alert_text)
            .setAdapter(adapter) { _, which -> listener(qualityDownloadable.id, qualities[which].first) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    companion object {

        /**
         * The insertion order, hd before sd, sets the row order in the dialog.
         */
        private val qualityStringsRes = linkedSetOf<Pair<String, Int>>(
            "hd" to R.string.learn_video_load_select_qlity_hd_button,
            "sd" to R.string.learn_video_load_select_qlity_sd_button
        )
    }
}
