/*
 * Creates the view holders for the task field list. Whatever view type or presenter is passed, it
 * builds a frame with 16 dp horizontal padding around one input view and wraps it in a
 * TaskFieldTextInputHolder that reports actions to the shared click listener.
 */
package com.elberex.tasks.screens.details

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.input
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TaskFieldsComponentAdapter(private val componentClickListener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = TaskFieldTextInputHolder(
        parent.frame {
            paddingHorizontal(parent.dp(16f))
            input()
        },
        componentClickListener
    )
}
