package com.elberex.info.screens.materials.adapters

import android.view.View
import com.elberex.core.dp
import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.favoriteButton

class MaterialComponentFrameInitializer(val outer: MaterialComponentAdapterCreateLambda) : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(receiver: FrameGroupByIdDsl) {
        with(receiver) {
            // The parent is cast to View so dp can resolve density; a non-View parent would throw
            // ClassCastException here.
            height((outer.parent as View).dp(96f))
            favoriteButton()
        }
    }
}
