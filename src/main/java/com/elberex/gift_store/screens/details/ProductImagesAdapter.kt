/*
 * Feeds the product's images to a paged list, one image per page. Each page is inflated from
 * item_product_image and bound by handing its image to the component view. setItems replaces the
 * whole list and redraws every page.
 */
package com.elberex.gift_store.screens.details

import android.view.ViewGroup
import com.elberex.core.data.api.Image
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The product's images, one a page.
 */
class ProductImagesAdapter(presenter: ProductDetailsPresenter) :
    ListAdapter<ProductDetailsPresenter, Image, ScreenViewHolder<Image, ProductDetailsPresenter>>(presenter) {

    private var items: List<Image> = emptyList()

    fun setItems(items: List<Image>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: ProductDetailsPresenter) =
        object : ScreenViewHolder<Image, ProductDetailsPresenter>(inflateView(parent, R.layout.item_product_image), presenter) {
            // Casts the inflated root view itself, so binding fails if item_product_image's root
            // is not an ElberexImageComponentView.
            override fun refreshState(actualData: Image) {
                (itemView as ElberexImageComponentView).setImage(actualData)
            }
        }
}
