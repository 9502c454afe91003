/*
 * Base presenter for store screens that share a status bar of cart count, user points and a
 * new-orders marker. When the view is created, it paints these from stored status. Each time the
 * screen is shown, it fetches the cart on an io thread, writes the results to storage, repaints
 * from storage and hands the products to onCartLoaded for subclasses. Cart and orders navigation
 * happens only while online.
 */
package com.elberex.gift_store.screens.common;

import com.elberex.core.di.annotations.MainThread;
import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.gift_store.data.StoreStatusStorage;
import com.elberex.gift_store.data.dtos.ProductDto;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.List;

import javax.inject.Inject;

public class GiftsCommonPresenter<R extends GiftStoreRouter, V extends GiftsCommonAndroidView, I extends GiftCommonInteractor, A extends ScreenArguments> extends Presenter<R, V, I, A> {

    protected final Scheduler mainThread;
    protected final StoreStatusStorage statusStorage;

    @Inject
    public GiftsCommonPresenter(@MainThread Scheduler mainThread,
                                StoreStatusStorage statusStorage) {
        this.mainThread = mainThread;
        this.statusStorage = statusStorage;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        updateStatusFromStorage();
    }

    @Override
    public void showed() {
        super.showed();
        updateStatus();
    }

    /**
     * Reads only storage, so it can run before any network reply and shows the last known values.
     */
    protected void updateStatusFromStorage() {
        if (statusStorage.getHasChangedOrders()) {
            getView().showOrdersPoint();
        } else {
            getView().hideOrdersPoint();
        }
        getView().setCartCount(statusStorage.getCartCount());
        getView().setUserPoints(statusStorage.getUserPoints());
    }

    /**
     * On failure only the stored cart count is reset to 0 and the view keeps its current values.
     * On success storage is written first, so the repaint shows the new values, and then
     * onCartLoaded runs.
     */
    protected void updateStatus() {
        addDisposable(getInteractor().getCart()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe((response, throwable) -> {
                    if (throwable != null) {
                        statusStorage.setCartCount(0);
                    } else {
                        statusStorage.setCartCount(response.products.size());
                        statusStorage.setHasChangedOrders(response.data.getNewCount() > 0);
                        updateStatusFromStorage();
                        onCartLoaded(response.products);
                    }
                }));
    }

    /**
     * Hook for subclasses, called on the main-thread scheduler after a successful cart load.
     */
    protected void onCartLoaded(List<ProductDto> products) {

    }

    /**
     * When offline, no navigation happens and the view receives a new UnknownHostException through
     * handleError.
     */
    public void onOrdersClick() {
        if (getInteractor().isOnline()) {
            getRouter().startOrdersScreen();
        } else {
            getView().handleError(new UnknownHostException());
        }
    }

    public void onCartClick() {
        if (getInteractor().isOnline()) {
            getRouter().startCartScreen();
        } else {
            getView().handleError(new UnknownHostException());
        }
    }
}
