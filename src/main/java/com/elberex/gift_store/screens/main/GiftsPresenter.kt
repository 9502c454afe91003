/*
 * Presents the gift store product list: it loads products through the interactor page by page, in
 * the chosen sort order, and pushes the results to the view and the router. requestProducts is the
 * single loading path, used by showed, refresh, sorting and paging. Page 1 replaces the list and
 * refreshes user points and the FAB or details pane; later pages are appended. lastSortPosition
 * and selectedProductId persist between requests, so a reload keeps the sort order and, on
 * tablets, reopens the selected product's details.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.StoreStatusStorage
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.screens.common.GiftsCommonPresenter
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class GiftsPresenter @Inject constructor(
        private val analyticService: GiftStoreAnalyticService,
        @MainThread
        private val mainThread: Scheduler,
        @IsTablet
        private val isTablet: Boolean,
        statusStorage: StoreStatusStorage
) : GiftsCommonPresenter<GiftStoreRouter, GiftsAndroidView, GiftsInteractor,
        ScreenArguments>(mainThread, statusStorage) {


    private var lastSortPosition = 0
    /**
     * -1 means no product is selected; on tablets any other value is the product shown in the side
     * details pane.
     */
    private var selectedProductId = -1

    private val paginationMeta = PaginationMetaInfo()
    /**
     * Maps the sort dialog position to the API sort key; 0 or any value outside 1..4 falls back to
     * "default", e.g. position 2 sends "expensive".
     */
    private val sortType: String
        get() = when (lastSortPosition) {
            1 -> "cheap"
            2 -> "expensive"
            3 -> "new"
            4 -> "old"
            else -> "default"
        }

    override fun showed() {
        requestProducts()
        super.showed()
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendShopOpenEvent()
        view.setPaginationMetaInfo(paginationMeta)
    }

    /**
     * True for any non-default sort position, since position 0 is the default order.
     */
    val isFiltered: Boolean
        get() = lastSortPosition > 0

    /**
     * Defaults to page 1, so callers without a page reload from the start and replace the list.
     */
    private fun requestProducts(page: Int = 1) {
        addDisposable(interactor.loadProducts(sortType, page, paginationMeta.limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { dto, throwable ->
                    when {
                        // On failure the list is emptied and any open details screen is closed, so
                        // no details stay visible for products that are no longer listed.
                        throwable != null -> {
                            view.handleError(throwable)
                            view.showEmptyView()
                            router.closeDetailsScreen()
                            view.hideFab()
                        }
                        dto != null -> {
                            // maxPage is refreshed on every response so pagination stops at the
                            // server's current page count.
                            paginationMeta.maxPage = dto.meta.pageCount
                            dto.run {
                                // Only the first page resets the page counter, stores the user's
                                // points and replaces the list; pages above 1 only append
                                // products.
                                if (page <= 1) {
                                    paginationMeta.page = 1
                                    statusStorage.setUserPoints(data.userPoints)
                                    view.setUserPoints(statusStorage.getUserPoints())
                                    view.setProducts(products)
                                    // With no products the FAB is hidden; with no selection it is
                                    // shown; on a tablet with a selection the details pane is
                                    // reopened for that id, passing no name.
                                    when {
                                        products.isEmpty() -> view.hideFab()
                                        selectedProductId == -1 -> view.showFab()
                                        isTablet -> router.startDetailsScreen(null, selectedProductId)
                                    }
                                } else {
                                    view.addProducts(products)
                                }

                                statusStorage.setHasChangedOrders(data.newCount > 0 )
                                updateStatusFromStorage()
                            }
                        }
                    }

                    // Runs after both error and success, so the options menu reflects the new
                    // state either way.
                    view.invalidateOptionsMenu()
                })
    }

    fun onProductClick(data: ProductDto) {
        // Taps are ignored while the conditions screen is the current screen.
        if(router.currentScreen is ConditionsAndroidScreen) return
        if (interactor.isOnline()) {
            // On tablets the list narrows to make room for the details pane and remembers the
            // selection for isProductSelected and later reloads.
            if (isTablet) {
                selectedProductId = data.id
                view.setSmallSpanCount()
                view.hideFab()
            }
            router.startDetailsScreen(data.name, data.id)
        } else {
            view.showConnectionError()
        }
    }

    fun onConditionsClick() {
        if (interactor.isOnline()) {
            router.startConditionScreen()
        } else {
            view.showConnectionError()
        }
    }

    /**
     * Clears the selection and restores the full-width list and the FAB.
     */
    fun onDetailsClosed() {
        selectedProductId = -1
        view.setNormalSpanCount()
        view.showFab()
    }

    fun isProductSelected(productId: Int): Boolean =
            isTablet && selectedProductId == productId

    fun onSortingMenuClick() {
        if (!view.isDialogShowed()) view.showSortingDialog(lastSortPosition)
    }

    fun onApplySortingClick(sortPosition: Int) {
        // Analytics fire only for non-default sorting; every choice, including 0, is stored and
        // reloads page 1.
        if (sortPosition != 0) analyticService.sendChangeSortingEvent()
        lastSortPosition = sortPosition
        requestProducts()
    }

    fun onRefresh() {
        requestProducts()
    }

    fun onLoadPage(page: Int) {
        requestProducts(page)
    }

}
