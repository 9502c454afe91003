/*
 * Builds a Material alert dialog for test results around one inflated layout. Each part of the
 * dialog (title, description, buttons, hint, proof section, attempts and sync notice) is shown
 * only when its setter runs. Most setters return the builder through apply, so calls can be
 * chained. They all write straight into the shared view, so they take effect before or after
 * create. create stores the dialog that the button callbacks and onLinkClick dismiss; until then
 * that field is null and those dismiss calls do nothing.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.text.Spannable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ExtendedLinkMovementMethod
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class TestDialogBuilder(context: Context) : ExtendedLinkMovementMethod.OnClickListener {

    /**
     * Inflated once with no parent, so every findViewById below searches this same tree, which the
     * builder also holds as the dialog's view.
     */
    private val view = View.inflate(context, R.layout.dialog_test_results, null)
    private val dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(context)
    var dialog: AlertDialog? = null

    init {
        dialogBuilder.setView(view)
        with(view.findViewById<TextView>(R.id.dialog_description)) {
            // Registers this builder as the description's link listener, which is how onLinkClick
            // gets called.
            movementMethod = ExtendedLinkMovementMethod(this@TestDialogBuilder)
        }
    }

    /**
     * Dismisses the dialog, then clicks the exit button in code, so the exit button's click
     * listener runs as if the user had pressed exit.
     */
    override fun onLinkClick() {
        dialog?.dismiss()
        view.findViewById<ElberexButtonView>(R.id.dialog_exit).performClick()
    }

    fun setTitle(title: String) =
        apply {
            view.findViewById<TextView>(R.id.dialog_title).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.dialog_title).text = title
        }

    fun showTimeOver() =
        apply {
            view.findViewById<TextView>(R.id.dialog_time_over).visibility = View.VISIBLE
        }

    fun setDescription(description: String) =
        apply {
            view.findViewById<TextView>(R.id.dialog_description).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.dialog_description)
                .toMarkDown(description)
        }

    fun setThresholdPassage(thresholdPassage: String) =
        apply {
            view.findViewById<TextView>(R.id.dialog_threshold_passage).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.dialog_threshold_passage).text = thresholdPassage
        }

    /**
     * The callback runs before the dismissal, and the dismissal only has an effect once create has
     * stored the dialog.
     */
    fun setButtonStart(name: String, callback: () -> Unit) =
        apply {
            view.findViewById<ElberexButtonView>(R.id.dialog_start)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        callback()
                        dialog?.dismiss()
                    }
                })
            view.findViewById<ElberexButtonView>(R.id.dialog_start).text = name
            view.findViewById<ElberexButtonView>(R.id.dialog_start).visibility = View.VISIBLE
        }

    /**
     * Unlike the callback overload, this one installs the listener as given and never dismisses
     * the dialog, leaving that to the caller.
     */
    fun setButtonStart(name: String, clickListener: View.OnClickListener) =
        apply {
            view.findViewById<ElberexButtonView>(R.id.dialog_start)
                .setOnClickListener(clickListener)
            view.findViewById<ElberexButtonView>(R.id.dialog_start).text = name
            view.findViewById<ElberexButtonView>(R.id.dialog_start).visibility = View.VISIBLE
        }

    /**
     * Returns Unit rather than the builder, so it cannot sit inside a call chain.
     */
    fun setStyleButtonDetails(style: ElberexButtonView.Style){
        view.findViewById<ElberexButtonView>(R.id.dialog_details).setStyle(style)
    }

    fun setButtonDetails(name: String, callback: () -> Unit) =
        apply {
            view.findViewById<ElberexButtonView>(R.id.dialog_details)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        callback()
                        dialog?.dismiss()
                    }
                })
            view.findViewById<ElberexButtonView>(R.id.dialog_details).text = name
            view.findViewById<ElberexButtonView>(R.id.dialog_details).visibility = View.VISIBLE
        }

    fun setButtonExit(name: String, callback: () -> Unit) =
        apply {
            view.findViewById<ElberexButtonView>(R.id.dialog_exit)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        callback()
                        dialog?.dismiss()
                    }
                })
            view.findViewById<ElberexButtonView>(R.id.dialog_exit).text = name
            view.findViewById<ElberexButtonView>(R.id.dialog_exit).visibility = View.VISIBLE
        }

    fun setHint(hint: Spannable) =
        apply {
            view.findViewById<TextView>(R.id.dialog_hint).text = hint
            view.findViewById<TextView>(R.id.dialog_hint).visibility = View.VISIBLE
        }

    fun showProofInfo() =
        apply {
            view.findViewById<LinearLayout>(R.id.dialog_proof_layout).visibility = View.VISIBLE
        }

    /**
     * Only sets the text and leaves visibility unchanged, unlike most setters here.
     */
    fun setUserID(id: String) =
        apply {
            view.findViewById<TextView>(R.id.dialog_user_id).text = id
        }

    fun setDateEndTest(date: String) =
        apply {
            view.findViewById<TextView>(R.id.dialog_date_end_test).text = date
        }

    /**
     * Reveals the text through showNecessaritySyncStatistic, so both paths set visibility the same
     * way.
     */
    fun setNecessaritySyncStatistic(syncText : String) =
        apply {
            view.findViewById<TextView>(R.id.sync_statistic_please).text = syncText
            showNecessaritySyncStatistic()
        }

    fun showNecessaritySyncStatistic() =
        apply {
            view.findViewById<TextView>(R.id.sync_statistic_please).visibility = View.VISIBLE
        }

    /**
     * Call this before create, since the builder applies its settings only to dialogs created
     * afterwards; it returns Unit, not the builder.
     */
    fun setCancellable(value: Boolean) {
        dialogBuilder.setCancelable(value)
    }

    /**
     * Each call builds a new dialog and replaces the stored one, so later dismiss calls reach only
     * the latest dialog.
     */
    fun create(): AlertDialog {
        dialog = dialogBuilder.create()
        return dialog!!
    }

    /**
     * For a count of 3, the value serves as both the plural selector and the format argument; 0 or
     * any negative count hides the view with GONE.
     */
    fun showAttempts(count: Int) {
        view.findViewById<TextView>(R.id.attempts).apply {
            if (count > 0) {
                visibility = View.VISIBLE
                text = view.context.quantityString(
                    R.plurals.common_d_attempts_left_text,
                    count,
                    count
                )
            } else {
                visibility = View.GONE
            }
        }
    }
}
