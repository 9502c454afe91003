package com.elberex.core.view.adapters.materials

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A learning program's sections ("group" rows, in bold) and their materials; a tap on any row goes
 * to the listener.
 */
class LearningProgramMaterialsAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        object : ComponentHolder(inflateView(parent, R.layout.item_program_material)) {
            private val title = itemView.findViewById<TextView>(R.id.title)
            private val description = itemView.findViewById<TextView>(R.id.description)

            override fun refreshState(actualData: ComponentData) {
                title.text = actualData[TitleComponent::class.java]?.title
                title.setTypeface(null, if (actualData[TypeStringComponent::class.java]?.type == "group") Typeface.BOLD else Typeface.NORMAL)
                description.text = actualData[DescriptionComponent::class.java]?.description
                description.isVisible = description.text.isNotEmpty()
                itemView.setOnClickListener { listener.onComponentClick(actualData) }
            }
        }
}
