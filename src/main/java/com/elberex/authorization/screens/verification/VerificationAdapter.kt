/*
 * Picks a row holder from each row's TypeIdComponent. Input holders get the adapter's listener, so
 * typing reaches the step's presenter.
 */
package com.elberex.authorization.screens.verification

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Rows of a verification step by their type id: 1 title, 2 input, 3 empty space.
 */
class VerificationAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * A row without a TypeIdComponent is treated as empty space.
     */
    override fun getItemViewType(position: Int): Int = getItem(position)[TypeIdComponent::class.java]?.typeId ?: TYPE_EMPTY

    /**
     * An unknown type id, such as 7, also falls to the empty holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        when (type) {
            TYPE_TITLE -> TitleHolder(parent.inflate(R.layout.item_verification_title))
            TYPE_INPUT -> InputHolder(parent.inflate(R.layout.item_verification_input), listener)
            else -> EmptyHolder(parent.inflate(R.layout.item_verification_empty))
        }

    companion object {
        /**
         * These must match the type ids the step interactors put into their rows.
         */
        const val TYPE_TITLE = 1
        const val TYPE_INPUT = 2
        const val TYPE_EMPTY = 3
    }
}
