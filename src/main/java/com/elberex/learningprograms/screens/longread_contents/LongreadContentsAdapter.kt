/*
 * Builds every contents row from the one item layout, whatever its view type, and hands each
 * holder the listener passed in. The contents view passes its presenter as that listener.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.ViewGroup
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The rows of a longread's contents.
 */
class LongreadContentsAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?) =
        LongreadContentsViewHolder(inflateView(parent, R.layout.item_longread_contents), listener)
}
