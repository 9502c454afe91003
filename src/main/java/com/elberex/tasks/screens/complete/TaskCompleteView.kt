/*
 * Shows the closing text for a task's accepted answer, and sends the all-tasks button click to the
 * presenter.
 */
package com.elberex.tasks.screens.complete

import android.view.View
import android.widget.TextView
import com.elberex.core.toHtml
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.tasks.R

class TaskCompleteView : AndroidView<TaskCompletePresenter>() {

    /**
     * Looked up in root on first use, not when the view is constructed.
     */
    private val text by lazy { root.findViewById<TextView>(R.id.text) }

    override fun getLayoutId() = R.layout.screen_task_complete

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<ElberexButtonView>(R.id.all_tasks_btn).setOnClickListener { presenter.onAllTasksBtnClick() }
    }

    /** The task's own text, else the common one. */
    fun showSentForReview(message: String?) {
        // A present message is rendered as HTML; only a null message falls back to the string
        // resource.
        text.text = message?.toHtml() ?: context.getString(R.string.tasks_sent_for_review_text)
    }

    fun showCompleted(message: String?) {
        // Same fallback as showSentForReview, with the completed text.
        text.text = message?.toHtml() ?: context.getString(R.string.tasks_completed_text)
    }
}
