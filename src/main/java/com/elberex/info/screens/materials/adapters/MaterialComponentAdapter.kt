/*
 * The presenter passes itself as both listeners. Each row is laid out by the lambda and bound by
 * MaterialComponentHolder, which finds its views by the ids the lambda sets.
 */
package com.elberex.info.screens.materials.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.experemental.view.MaterialViewDsl
import com.elberex.core.experemental.view.materialIcon
import com.elberex.core.experemental.view.materialItem
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.title
import com.elberex.info.R
import com.elberex.info.screens.materials.holders.MaterialComponentHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Hears the favourite button of a row.
 */
interface OnFavoriteClick {
    fun onFavoriteClick(item: ComponentData, position: Int)
}

/**
 * Catalogue and material rows: image, title, description and the "new" badge, the favourite
 * button on the right.
 */
class MaterialComponentAdapter(
    private val listener: OnComponentClickListener,
    private val favoriteListener: OnFavoriteClick
) : ComponentAdapter() {

    /**
     * The view type and presenter are unused: every row gets the same layout and the same two
     * listeners.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        MaterialComponentHolder(materialItem(parent, MaterialComponentAdapterCreateLambda(parent)), listener, favoriteListener)
}

/**
 * Lays out a row for the parent, with the views the holder looks up.
 */
class MaterialComponentAdapterCreateLambda(val parent: ViewGroup) : (MaterialViewDsl) -> Unit {
    /**
     * The ids set here are the ones the holder binds, so renaming one means changing both.
     */
    override fun invoke(row: MaterialViewDsl) {
        with(row) {
            left { materialIcon { id = R.id.image } }
            middle {
                title { id = R.id.title }
                text { id = R.id.description }
                text { id = R.id.is_new }
            }
            right {
                // MaterialComponentFrameInitializer fills the right slot and is given this lambda;
                // the slot is then sized to its content.
                MaterialComponentFrameInitializer(this@MaterialComponentAdapterCreateLambda).invoke(this)
                width(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
