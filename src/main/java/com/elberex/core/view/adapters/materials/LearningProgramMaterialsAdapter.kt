/*
 * Shows ComponentData items in one row layout, bound by the inner Holder. Assigning items rebinds
 * the whole list. Each bind reads the row's title, its bold or normal weight, its info line and
 * its click handler from the item's components.
 */
package com.elberex.core.view.adapters.materials

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate

/**
 * A learning program's materials under their sections: a row with IsHeaderComponent (or of type
 * "group") is a section's title, the others are materials with their info line; a click on a row
 * other than a header reaches the listener.
 */
class LearningProgramMaterialsAdapter(private val listener: OnComponentClickListener) :
    RecyclerView.Adapter<LearningProgramMaterialsAdapter.Holder>() {

    var items: List<ComponentData> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows, with no per-item change notices.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent.inflate(R.layout.item_program_material))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    /**
     * Inner so that bind can reach the adapter's listener.
     */
    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private val title = view.findViewById<TextView>(R.id.title)
        private val info = view.findViewById<TextView>(R.id.info)

        fun bind(item: ComponentData) {
            val header = IsHeaderComponent in item
            title.text = item[TitleComponent::class.java]?.title
            // Bold for headers and for items whose type string is "group". A group that is not a
            // header still gets a click handler below.
            val group = header || item[TypeStringComponent::class.java]?.type == "group"
            title.setTypeface(null, if (group) Typeface.BOLD else Typeface.NORMAL)
            // InfoComponent wins and DescriptionComponent is the fallback. The line is hidden when
            // both are missing or the text is empty.
            val text = item[InfoComponent::class.java]?.info ?: item[DescriptionComponent::class.java]?.description
            info.text = text
            info.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Set on every bind, including null for headers, because a recycled holder would
            // otherwise keep the click handler of an earlier row.
            itemView.setOnClickListener(if (header) null else View.OnClickListener { listener.onComponentClick(item) })
        }
    }
}
