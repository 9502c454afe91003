/*
 * Builds each row in code and wraps it in a TaskHolder. The holder binds the title and the
 * new-label from the row's components and sends row clicks to the click listener. The scroll
 * listener it receives is the paging trigger. The base onBindViewHolder runs first, and then this
 * adapter checks whether the bound row is the last one.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.experemental.view.materialView
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.titleTextHigh
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

/**
 * Rows of tasks: the name, and "New" on a task the user has not opened; binding the last row asks
 * for the next page.
 */
class TasksAdapter(private val clickListener: OnComponentClickListener, private val downScrollListener: OnDownScrollListener) :
    ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?):
            ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = TaskHolder(parent.frame {
        materialView {
            middle {
                paddingLeft(parent.dp(16f))
                paddingRight(parent.dp(16f))
                titleTextHigh { paddingTop(parent.dp(16f)) }
                text { paddingBottom(parent.dp(16f)) }
            }
        }
    }, clickListener)

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // itemCount - 1 is the last index: with 20 rows, binding position 19 fires the listener.
        // Rebinding that row fires it again. An empty list binds nothing, so it never fires.
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

    class TaskHolder(itemView: View, clickListener: OnComponentClickListener) : ComponentHolder(itemView) {

        private val title = itemView.findViewById<TextView>(R.id.title)
        private val isNew = itemView.findViewById<TextView>(R.id.text)

        init {
            // actualData is read when the click happens, so a recycled holder reports the row it
            // currently shows.
            itemView.setOnClickListener { clickListener.onComponentClick(actualData) }
        }

        override fun refreshState(actualData: ComponentData) {
            // With no TitleComponent, the title is set to null and shows empty.
            title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
            // The label is set on every bind, and the visibility below both shows and hides it, so
            // a recycled holder never keeps a stale label.
            isNew.setText(R.string.tasks_new_text)
            isNew.visibility = if (IsNewComponent in actualData) View.VISIBLE else View.GONE
        }
    }
}
