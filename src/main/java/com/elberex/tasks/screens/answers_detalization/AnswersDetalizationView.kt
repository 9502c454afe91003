/*
 * Shows the answers in an AnswerFieldDetailsAdapter list with swipe disabled, its own empty layout
 * and a button that forwards clicks to the presenter's onAgainClick. The presenter drives it
 * through setData, the button visibility calls and the error notice. Empty and non-empty changes
 * reported by the list base class are passed to an optional listener, with true meaning empty.
 */
package com.elberex.tasks.screens.answers_detalization

import android.view.View
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers_detalization.fields_values_adapter.AnswerFieldDetailsAdapter

class AnswersDetalizationView : AndroidListView<AnswersDetalizationPresenter,
        AnswerFieldDetailsAdapter>() {

    /**
     * Resolved from root on first access, so the layout must already be inflated when this is
     * read.
     */
    private val againButton by lazy {
        root.findViewById<ElberexButtonView>(R.id.complete_again_button)
    }

    private var emptyStateListener: OnEmptyStateListener? = null

    override fun createAdapter(): AnswerFieldDetailsAdapter {
        return AnswerFieldDetailsAdapter()
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_tasks_empty_nothing_here
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_answers_detalization
    }

    override fun isSwipeEnabled(): Boolean {
        return false
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        againButton.setOnClickListener {
            presenter.onAgainClick()
        }
    }

    /**
     * Shows a long-duration notice anchored to root with the shared connection error text.
     */
    fun showNoInternetConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }


    /**
     * Replaces all adapter items; the presenter sends an empty list when there is no data or after
     * an error.
     */
    fun setData(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showAgainButton() {
        againButton.visibility = View.VISIBLE
    }

    fun hideAgainButton() {
        againButton.visibility = View.GONE
    }

    /**
     * super runs first, so the base class handles the empty state before the listener receives
     * true.
     */
    override fun onEmpty() {
        super.onEmpty()
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    /**
     * Passing null detaches the listener.
     */
    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }
}
