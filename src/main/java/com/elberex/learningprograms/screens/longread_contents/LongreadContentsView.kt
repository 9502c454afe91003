/*
 * Shows the contents rows under a fixed title. The adapter is built with the presenter as its
 * click listener, and setRows replaces all the rows at once.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.data.ComponentData
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

/**
 * A longread's pages.
 */
class LongreadContentsView @Inject constructor() : AndroidListView<LongreadContentsPresenter, LongreadContentsAdapter>() {

    override fun getLayoutId() = R.layout.screen_longread_contents

    override fun getTitle(): String = context.getString(R.string.learning_programs_contents_title)

    override fun createAdapter() = LongreadContentsAdapter(presenter)

    fun setRows(rows: List<ComponentData>) {
        adapter.items = rows
    }
}
