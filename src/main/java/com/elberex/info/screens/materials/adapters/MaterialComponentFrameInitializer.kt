/*
 * Sets up a frame group when invoked: it gives the frame a 96 dp height, taken from the outer
 * lambda's parent, and adds a favourite button.
 */
package com.elberex.info.screens.materials.adapters

import com.elberex.core.dp
import com.elberex.core.experemental.view.FrameGroupByIdDsl
import com.elberex.core.experemental.view.favoriteButton

class MaterialComponentFrameInitializer(val outer: MaterialComponentAdapterCreateLambda) : (FrameGroupByIdDsl) -> Unit {
    override fun invoke(receiver: FrameGroupByIdDsl) {
        with(receiver) {
            // The parent's context resolves the density for dp.
            height(outer.parent.dp(96f))
            favoriteButton()
        }
    }
}
