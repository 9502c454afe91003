/*
 * Shows the catalogue as a grid whose column count the presenter switches between two and one.
 * Products arrive page by page as the user scrolls to the end: the scroll listener reads the
 * pagination info the presenter supplied, advances its page and asks the presenter for it. Results
 * come back through addProducts, while setProducts replaces the list. Menu items, the sorting
 * dialog, the cart button and product taps all forward to the presenter. Each row asks the
 * presenter whether it is selected.
 */
package com.elberex.gift_store.screens.main

import android.app.AlertDialog
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.screens.common.GiftsCommonAndroidView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

/**
 * The catalogue: a grid of products paged on scrolling down, the sorting dialog and the cart
 * button.
 */
class GiftsAndroidView @Inject constructor() : GiftsCommonAndroidView<GiftsPresenter>() {

    private lateinit var list: RecyclerView
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var empty: View
    private lateinit var fab: FloatingActionButton
    private val adapter by lazy { ProductsAdapter(presenter) }
    /**
     * Null until the presenter calls setPaginationMetaInfo, and scroll paging does nothing before
     * then.
     */
    private var paginationMeta: PaginationMetaInfo? = null
    /**
     * The last sorting dialog shown, kept so isDialogShowed can report on it.
     */
    private var dialog: AlertDialog? = null

    override fun getLayoutId() = R.layout.screen_gifts

    override fun getTitle(): String? = getModuleTitle()

    override fun getMenuResourceId() = R.menu.menu_gifts

    override fun bindView(view: View) {
        super.bindView(view)
        empty = view.findViewById(R.id.empty)
        fab = view.findViewById(R.id.fab)
        fab.setOnClickListener { presenter.onCartClick() }
        layoutManager = GridLayoutManager(context, NORMAL_SPAN)
        list = view.findViewById(R.id.list)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val meta = paginationMeta ?: return
                // A page is requested only when scrolling down, the list cannot scroll further,
                // and pages remain. For example, page 2 of maxPage 3 asks for 3, and at page 3
                // nothing more is requested.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && meta.page < meta.maxPage) {
                    // The shared meta object is advanced before the call, so later scroll events
                    // at the bottom ask for the next page rather than this one again.
                    meta.page += 1
                    presenter.onLoadPage(meta.page)
                }
            }
        })
    }

    /**
     * Returns true for the two handled items and false otherwise, so other items are left to the
     * host.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        R.id.sort -> { presenter.onSortingMenuClick(); true }
        R.id.conditions -> { presenter.onConditionsClick(); true }
        else -> false
    }

    fun setPaginationMetaInfo(meta: PaginationMetaInfo) {
        paginationMeta = meta
    }

    fun setProducts(products: List<ProductDto>) {
        // Stores a copy, so the caller's list is not shared with the adapter.
        adapter.items = products.toMutableList()
        empty.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
    }

    fun addProducts(products: List<ProductDto>) {
        // Builds a new combined list, and assigning it redraws every row. The empty placeholder is
        // not changed here.
        adapter.items = (adapter.items + products).toMutableList()
    }

    /**
     * Clears the grid and shows the empty placeholder.
     */
    fun showEmptyView() = setProducts(emptyList())

    fun showFab() = fab.show()

    fun hideFab() = fab.hide()

    fun setSmallSpanCount() {
        layoutManager.spanCount = SMALL_SPAN
    }

    fun setNormalSpanCount() {
        layoutManager.spanCount = NORMAL_SPAN
    }

    fun showConnectionError() = Notifier.notify(root, R.string.common_error_no_internet, Notifier.Length.LONG)

    /**
     * False when no dialog has been shown yet or the last one is no longer showing.
     */
    fun isDialogShowed() = dialog?.isShowing == true

    /**
     * position is the pre-checked item. Picking any item closes the dialog and passes its index to
     * the presenter, even if it is the one already checked.
     */
    fun showSortingDialog(position: Int) {
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.giftstore_sorting_title)
            .setSingleChoiceItems(R.array.giftstore_sorting_items, position) { d, which ->
                d.dismiss()
                presenter.onApplySortingClick(which)
            }
            .show()
    }

    private class ProductsAdapter(presenter: GiftsPresenter) : ListAdapter<GiftsPresenter, ProductDto, ProductHolder>(presenter) {
        var items: List<ProductDto> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: GiftsPresenter) =
            ProductHolder(inflateView(parent, R.layout.item_product), presenter)
    }

    private class ProductHolder(view: View, presenter: GiftsPresenter) : ScreenViewHolder<ProductDto, GiftsPresenter>(view, presenter) {
        init {
            view.setOnClickListener { presenter.onProductClick(actualData) }
        }

        override fun refreshState(actualData: ProductDto) {
            // The selected state comes from the presenter by product id and is read again on every
            // bind.
            itemView.isSelected = presenter.isProductSelected(actualData.id)
            itemView.findViewById<TextView>(R.id.name).text = actualData.name
            itemView.findViewById<TextView>(R.id.price).text = itemView.resources
                .getQuantityString(R.plurals.common_point_number_text, actualData.price.toInt(), actualData.price)
            itemView.findViewById<ElberexImageComponentView>(R.id.image).setImage(actualData.image)
        }
    }

    /**
     * Column counts for the normal grid and the single-column grid.
     */
    private companion object {
        const val NORMAL_SPAN = 2
        const val SMALL_SPAN = 1
    }
}
