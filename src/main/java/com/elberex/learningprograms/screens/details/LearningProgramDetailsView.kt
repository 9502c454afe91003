/*
 * Shows the details data: a description text at the top and a RecyclerView of section and material
 * rows. bindView must run before setProgram, because setProgram writes to the adapter created
 * there. The adapter is built with the presenter, which takes the row clicks.
 */
package com.elberex.learningprograms.screens.details

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * The program's description over its materials.
 */
class LearningProgramDetailsView @Inject constructor() : AndroidView<LearningProgramDetailsPresenter>() {

    /**
     * This is assigned in bindView; reading it before bindView has run throws.
     */
    private lateinit var adapter: LearningProgramMaterialsAdapter

    override fun getLayoutId() = R.layout.screen_learning_program_details

    override fun bindView(view: View) {
        adapter = LearningProgramMaterialsAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            // The label names the outer view's field, because inside apply a plain adapter would
            // mean the RecyclerView's own property.
            adapter = this@LearningProgramDetailsView.adapter
        }
    }

    fun setProgram(data: ComponentData) {
        val description = data[DescriptionComponent::class.java]?.description
        root.findViewById<TextView>(R.id.description).apply {
            text = description
            // The view is hidden when the description is null or empty, so an absent description
            // takes no space.
            visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // A missing ListComponent empties the list rather than leaving the rows shown before.
        adapter.items = data[ListComponent::class.java]?.items.orEmpty()
    }

    fun showMaterialUnsupported() =
        Notifier.notify(root, R.string.learning_programs_material_unsupported_text, Notifier.Length.SHORT)

    fun showConnectionError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
