/*
 * Assembles a minimal list screen by hand, with a view that builds its layout in code, a presenter
 * with no logic of its own and an adapter whose rows show the title component. It checks the rows,
 * a single-row refresh and the switch to the empty view. View and presenter are linked both ways
 * before createView, and each change to the items is followed by a manual measure and layout so
 * the RecyclerView creates or rebinds its rows.
 */
package com.elberex.core.data.components

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentListViewTest {

    /**
     * Each row is the dsl_text layout cast to TextView, so that layout's root must be a TextView;
     * refreshState writes the row's title, or null when it has none.
     */
    class TitleAdapter : ComponentAdapter() {
        override fun onCreateViewHolder(
            parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?
        ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = object : ComponentHolder(inflateView(parent, R.layout.dsl_text)) {
            override fun refreshState(actualData: ComponentData) {
                (itemView as TextView).text = actualData[TitleComponent::class.java]?.title
            }
        }
    }

    class TitlesPresenter : ListPresenter<Any, TitlesView, Any, Any>()

    /**
     * A list screen whose layout is a bare list; the empty view is a text row.
     */
    class TitlesView : AndroidListView<TitlesPresenter, TitleAdapter>() {
        /**
         * Not used for inflation here, since createView is overridden to build the layout in code.
         */
        override fun getLayoutId(): Int = 0

        override fun createView(activity: Activity, parent: ViewGroup?): View =
            FrameLayout(activity).apply {
                addView(RecyclerView(activity).apply { id = R.id.list }, ViewGroup.LayoutParams(-1, -1))
                // bindView runs after the RecyclerView is added, so the tree it binds already
                // holds the list.
                bindView(this)
            }

        /**
         * The empty view is the same single text layout as a row.
         */
        override fun getEmptyViewLayoutId(): Int = R.layout.dsl_text

        override fun createAdapter() = TitleAdapter()
    }

    /**
     * Robolectric runs no layout pass by itself, and a RecyclerView creates child views only while
     * laid out, so a fixed 480 by 800 pass is forced after each change.
     */
    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
    }

    @Test
    fun listShowsItsRowsThenTheEmptyView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TitlesView()
        val presenter = TitlesPresenter()
        view.presenter = presenter
        presenter.view = view
        val root = view.createView(activity, null)
        activity.setContentView(root)

        val rows = listOf(ComponentData { +TitleComponent("First") }, ComponentData { +TitleComponent("Second") })
        view.adapter.setItems(rows)
        layout(root)

        val list = view.list
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, view.emptyView.visibility)
        assertEquals(listOf("First", "Second"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // The adapter stamps each item with its index: the second row reads position 1.
        assertEquals(1, view.adapter.getItem(1)[AdapterPositionComponent::class.java]?.position)

        // Changes the stored item in place; refreshItem(1) then redraws that row, which the next
        // layout pass shows.
        view.adapter.items[1] += TitleComponent("Second, changed")
        presenter.refreshItem(1)
        layout(root)
        assertEquals("Second, changed", (list.getChildAt(1) as TextView).text.toString())

        view.adapter.setItems(emptyList())
        layout(root)
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, view.emptyView.visibility)
        // The empty view sits in the same parent as the list and swaps visibility with it.
        assertSame(list.parent, view.emptyView.parent)
    }
}
