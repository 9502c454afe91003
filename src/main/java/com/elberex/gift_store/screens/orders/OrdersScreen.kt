/*
 * Shows the user's orders. Each time the screen is shown, the presenter requests the orders on the
 * io scheduler. On success it clears the changed-orders flag, stores the returned points,
 * refreshes the status bar from storage and hands the orders to the view. On failure it passes the
 * error to the view. The view lists each order with its id and date, its products as name ×
 * amount, and its total, and shows a placeholder when the list is empty.
 */
package com.elberex.gift_store.screens.orders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.gift_store.data.StoreStatusStorage
import com.elberex.gift_store.data.dtos.OrderDto
import com.elberex.gift_store.screens.common.GiftCommonInteractor
import com.elberex.gift_store.screens.common.GiftsCommonAndroidView
import com.elberex.gift_store.screens.common.GiftsCommonPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The user's orders; seeing them clears the changed-orders point.
 */
class OrdersScreen @Inject constructor(presenter: OrdersPresenter, view: OrdersView, interactor: GiftCommonInteractor) :
    Screen<GiftStoreRouter, OrdersPresenter, OrdersView, GiftCommonInteractor, ScreenArguments>(presenter, view, interactor)

class OrdersPresenter @Inject constructor(@MainThread mainThread: Scheduler, statusStorage: StoreStatusStorage) :
    GiftsCommonPresenter<GiftStoreRouter, OrdersView, GiftCommonInteractor, ScreenArguments>(mainThread, statusStorage) {

    override fun showed() {
        // The base showed runs first, then the orders request.
        super.showed()
        // Sent on every showed call, so coming back to the screen loads the list again. No
        // progress indicator is shown meanwhile.
        addDisposable(interactor.orders
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe { response, throwable ->
                if (throwable != null) {
                    view.handleError(throwable)
                } else {
                    // The flag is cleared only after a successful load, so a failed request leaves
                    // it set.
                    statusStorage.setHasChangedOrders(false)
                    statusStorage.setUserPoints(response.data.userPoints)
                    // Storage is written before this refresh so the bar picks up the new points
                    // and the cleared flag.
                    updateStatusFromStorage()
                    view.setOrders(response.orders)
                }
            })
    }
}

class OrdersView @Inject constructor(private val timeHandler: ElberexTimeHandler) : GiftsCommonAndroidView<OrdersPresenter>() {

    /**
     * Created on first use, in bindView, with the presenter and the injected time handler.
     */
    private val adapter by lazy { OrdersAdapter(presenter, timeHandler) }
    private lateinit var empty: View

    override fun getLayoutId() = R.layout.screen_gift_orders

    override fun bindView(view: View) {
        super.bindView(view)
        empty = view.findViewById(R.id.empty)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@OrdersView.adapter
        }
    }

    fun setOrders(orders: List<OrderDto>) {
        adapter.items = orders
        empty.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
    }

    private class OrdersAdapter(presenter: OrdersPresenter, private val timeHandler: ElberexTimeHandler) :
        ListAdapter<OrdersPresenter, OrderDto, ScreenViewHolder<OrderDto, OrdersPresenter>>(presenter) {
        var items: List<OrderDto> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: OrdersPresenter) =
            object : ScreenViewHolder<OrderDto, OrdersPresenter>(inflateView(parent, R.layout.item_gift_order), presenter) {
                override fun refreshState(actualData: OrderDto) {
                    itemView.findViewById<TextView>(R.id.title).text =
                        itemView.context.getString(R.string.giftstore_order_title, actualData.id, timeHandler.getFormattedDate(actualData.createdAt))
                    // joinToString separates items with a comma and a space. For example, a mug ×2
                    // and a pen ×1 give "Mug × 2, Pen × 1".
                    itemView.findViewById<TextView>(R.id.description).text = actualData.products.joinToString { "${it.name} × ${it.amount}" }
                    // The plural form comes from the total converted to Int, and the Long total is
                    // the number shown.
                    itemView.findViewById<TextView>(R.id.price).text = itemView.resources
                        .getQuantityString(R.plurals.common_point_number_text, actualData.total.toInt(), actualData.total)
                }
            }
    }
}
