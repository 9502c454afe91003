/*
 * Wires the cart screen: CartView lists the cart lines with plus and minus buttons, the total and
 * an order button, and forwards every tap to CartPresenter. The presenter turns taps into update,
 * delete or order requests on the shared interactor and runs each one through run. run works on
 * the io scheduler, shows progress while the request is pending and reports any failure through
 * the view's error handler. After an amount change only updateStatus is called. After an order the
 * presenter writes the returned points and a zero cart count into the status storage, refreshes
 * the status bar and opens the orders screen. The base presenter's onCartLoaded hook is what fills
 * the list.
 */
package com.elberex.gift_store.screens.cart

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.di.annotations.MainThread
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.gift_store.data.StoreStatusStorage
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.screens.common.GiftCommonInteractor
import com.elberex.gift_store.screens.common.GiftsCommonAndroidView
import com.elberex.gift_store.screens.common.GiftsCommonPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The cart: its products with their amounts, the total and the order button.
 */
class CartScreen @Inject constructor(presenter: CartPresenter, view: CartView, interactor: GiftCommonInteractor) :
    Screen<GiftStoreRouter, CartPresenter, CartView, GiftCommonInteractor, ScreenArguments>(presenter, view, interactor)

class CartPresenter @Inject constructor(@MainThread mainThread: Scheduler, statusStorage: StoreStatusStorage) :
    GiftsCommonPresenter<GiftStoreRouter, CartView, GiftCommonInteractor, ScreenArguments>(mainThread, statusStorage) {

    override fun onCartLoaded(products: List<ProductDto>) {
        view.setProducts(products)
    }

    /**
     * One piece more or less; the last piece taken out leaves the cart.
     */
    fun onAmountClick(product: ProductDto, change: Int) {
        // change is +1 or -1 from the row buttons. For example, amount 1 with -1 gives 0, so the
        // line is deleted rather than set to zero pieces.
        val amount = product.amount + change
        val request = if (amount > 0) interactor.updateCart(product.id, amount) else interactor.deleteFromCart(product.id)
        // On success only updateStatus is called; the list shown here is not changed directly.
        run(request) { updateStatus() }
    }

    /**
     * The order spends the user's points; a refused order leaves the cart as it is.
     */
    fun onOrderClick() = run(interactor.createOrder()) { response ->
        statusStorage.setUserPoints(response.data.userPoints)
        // A placed order empties the cart, so the count is zeroed in storage before the status bar
        // is refreshed from it.
        statusStorage.setCartCount(0)
        updateStatusFromStorage()
        router.startOrdersScreen()
    }

    /**
     * Subscribes on io and delivers on the main scheduler. Progress shows from subscription until
     * the request ends or is disposed. Then either the error goes to handleError or the result
     * goes to onSuccess. The subscription is passed to addDisposable.
     */
    private fun <T : Any> run(request: Single<T>, onSuccess: (T) -> Unit) {
        addDisposable(request
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { result, throwable -> if (throwable != null) view.handleError(throwable) else onSuccess(result) })
    }
}

class CartView @Inject constructor() : GiftsCommonAndroidView<CartPresenter>() {

    /**
     * Created on first use, in bindView, with the presenter the view holds at that moment.
     */
    private val adapter by lazy { CartAdapter(presenter) }
    private lateinit var total: TextView
    private lateinit var order: View
    private lateinit var empty: View

    override fun getLayoutId() = R.layout.screen_gift_cart

    override fun bindView(view: View) {
        super.bindView(view)
        total = view.findViewById(R.id.total)
        empty = view.findViewById(R.id.empty)
        order = view.findViewById(R.id.order)
        order.setOnClickListener { presenter.onOrderClick() }
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CartView.adapter
        }
    }

    fun setProducts(products: List<ProductDto>) {
        adapter.items = products
        // The total is the sum of price × amount over all lines. For example, lines of 2 × 150 and
        // 1 × 300 give 600.
        val sum = products.sumOf { it.price * it.amount }
        // The plural form is chosen from the sum converted to Int, while the Long sum itself is
        // the number that gets formatted.
        total.text = context.resources.getQuantityString(R.plurals.common_point_number_text, sum.toInt(), sum)
        // An empty cart shows the placeholder and disables the order button.
        empty.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        order.isEnabled = products.isNotEmpty()
    }

    private class CartAdapter(presenter: CartPresenter) : ListAdapter<CartPresenter, ProductDto, CartHolder>(presenter) {
        /**
         * Assigning a new list replaces the old one and redraws every row.
         */
        var items: List<ProductDto> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: CartPresenter) =
            CartHolder(inflateView(parent, R.layout.item_cart_product), presenter)
    }

    private class CartHolder(view: View, presenter: CartPresenter) : ScreenViewHolder<ProductDto, CartPresenter>(view, presenter) {
        init {
            // The buttons are wired once per holder, and each click reads actualData at that
            // moment, so a recycled holder reports the product it currently shows.
            view.findViewById<View>(R.id.plus).setOnClickListener { presenter.onAmountClick(actualData, 1) }
            view.findViewById<View>(R.id.minus).setOnClickListener { presenter.onAmountClick(actualData, -1) }
        }

        override fun refreshState(actualData: ProductDto) {
            itemView.findViewById<TextView>(R.id.name).text = actualData.name
            itemView.findViewById<TextView>(R.id.amount).text = actualData.amount.toString()
            // Shows the unit price; the piece count has its own field, and line totals appear only
            // summed in the view's total.
            itemView.findViewById<TextView>(R.id.price).text = itemView.resources
                .getQuantityString(R.plurals.common_point_number_text, actualData.price.toInt(), actualData.price)
        }
    }
}
