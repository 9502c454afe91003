/*
 * Group widget of tests: rows show a test's name, percent and image. A row tap sends the test key
 * with the test id, and the title tap sends the key alone.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.WidgetItemsAdapter
import com.elberex.core.view.results_widget.TestData
import com.elberex.core.view.results_widget.WidgetMaterial
import com.elberex.core.view.results_widget.test

/**
 * The tests given; a row opens its test, the title the tests.
 */
class TestsHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<WidgetItemsAdapter<WidgetMaterial>, TestData>(view, presenter) {

    /**
     * A test at 100 shows "100%". No long-tap action is passed to the adapter.
     */
    override fun createAdapter() = WidgetItemsAdapter<WidgetMaterial>(presenter, { WidgetItemsAdapter.Row(it.name, "${it.percent}%", it.image) }, { presenter.onWidgetClick(test, it.id, null) })

    override fun setItems(items: TestData) {
        // The rows come from the widget's tests.
        adapter.items = items.tests
    }

    override fun onWidgetClick() = presenter.onWidgetClick(test, null, null)
}
