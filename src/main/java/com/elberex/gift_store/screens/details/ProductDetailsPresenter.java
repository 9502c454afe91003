/*
 * Drives the product details screen. Each time it is shown, the base class reloads the cart while
 * this class loads the product by the argument id. The details reply stores user points and fills
 * the view; the cart reply sets inCartCount from the matching cart line. inCartCount picks the add
 * or go-to-cart button and changes how adding works: the first add shows progress, raises the
 * stored cart count and sends one analytics event, and later adds send another. The two requests
 * run independently, so either may finish first.
 */
package com.elberex.gift_store.screens.details;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.time.ElberexTimeHandler;
import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.gift_store.data.StoreStatusStorage;
import com.elberex.gift_store.data.dtos.ProductDetailsDto;
import com.elberex.gift_store.data.dtos.ProductDto;
import com.elberex.gift_store.screens.common.GiftsCommonPresenter;
import com.elberex.gift_store.services.GiftStoreAnalyticService;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class ProductDetailsPresenter extends GiftsCommonPresenter<GiftStoreRouter, ProductDetailsAndroidView, ProductDetailsInteractor, ProductDetailArguments> {

    /**
     * Same scheduler the base class receives; the details and add-to-cart requests observe on it.
     */
    private final Scheduler mainThread;
    private final ElberexTimeHandler timeHandler;
    private final GiftStoreAnalyticService analyticService;
    private final boolean isTablet;
    /**
     * Units of this product in the cart; 0 until the cart reply arrives, and 0 after a reload that
     * does not list the product.
     */
    private int inCartCount;


    @Inject
    public ProductDetailsPresenter(@MainThread Scheduler mainThread,
                                   ElberexTimeHandler timeHandler,
                                   GiftStoreAnalyticService analyticService,
                                   StoreStatusStorage statusStorage,
                                   @IsTablet boolean isTablet) {
        super(mainThread, statusStorage);
        this.mainThread = mainThread;
        this.timeHandler = timeHandler;
        this.analyticService = analyticService;
        this.isTablet = isTablet;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        analyticService.sendItemOpenEvent();
    }

    @Override
    public void showed() {
        super.showed();
        // The title from the arguments shows at once and is replaced by the product name once
        // details load.
        getView().setTitle(getArguments().getTitle());
        addDisposable(getInteractor().getGiftDetails(getArguments().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe(disposable -> {
                    // Progress fades in on subscribe and out in doFinally, so it clears on success
                    // and on failure.
                    getView().fadeInProgress();
                })
                .doFinally(() -> {
                    getView().fadeOutProgress();
                })
                .subscribe((response, throwable) -> {
                    if (throwable == null) {
                        // User points are stored from each successful reply, even when the product
                        // is null.
                        statusStorage.setUserPoints(response.data.getUserPoints());

                        ProductDetailsDto product = response.product;
                        // A null product closes the details screen on tablets and returns to the
                        // main screen on phones; nothing is bound.
                        if (product == null) {
                            if (isTablet) {
                                onCloseClick();
                            } else {
                                getRouter().goBackToMain();
                            }
                            return;
                        }
                        getView().bindItem(product);
                        if (product.isHit == 1) {
                            getView().showHit();
                        } else {
                            getView().hideHit();
                        }
                        // The indicator shows only for two or more images; one image or none hides
                        // it.
                        if (product.images.size() > 1) {
                            getView().showPageIndicator();
                        } else {
                            getView().hidePageIndicator();
                        }
                        // Unlimited products hide the count. Otherwise a positive count is shown
                        // (3 shows three left), and 0 or less shows the out-of-stock text.
                        if (product.isUnlimited()) {
                            getView().hideAvailableCount();
                        } else {
                            if (product.availableCount > 0) {
                                getView().showAvailableCount(product.availableCount);
                            } else {
                                getView().showOutOfStock();
                            }
                        }

                        // A value of 0 or less means no end date; a positive value is formatted by
                        // the time handler.
                        if (product.availableTill > 0) {
                            getView().showAvailableTill(timeHandler.getFormattedDate(product.availableTill));
                        } else {
                            getView().hideAvailableTill();
                        }
                        getView().showContent();

                        getView().setTitle(product.name);
                    } else {
                        // On failure the empty state is shown before the error is passed to the
                        // view.
                        getView().showEmpty();
                        getView().handleError(throwable);
                    }
                }));
    }

    @Override
    protected void onCartLoaded(List<ProductDto> products) {
        super.onCartLoaded(products);
        // Reset first so a product no longer in the cart falls back to 0, and only the first
        // matching line counts. For example, a cart holding product 7 with amount 3, opened for id
        // 7, gives 3 and shows the go-to-cart button with 3.
        inCartCount = 0;
        for (ProductDto product : products) {
            if (product.id == getArguments().getId()) {
                inCartCount = product.amount;
                break;
            }
        }
        invalidateInCart();
    }

    private void invalidateInCart() {
        if (inCartCount > 0) {
            getView().showGoCartButton(inCartCount);
        } else {
            getView().showAddToCartButton();
        }
    }

    public void onAddToCartClick() {
        Single<List<ProductDto>> request = getInteractor().addToCart(getArguments().getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread);

        // Progress is added only while the product is not yet in the cart.
        if (inCartCount == 0) {
            request = request
                    .doOnSubscribe(disposable -> {
                        getView().fadeInProgress();
                    })
                    .doFinally(() -> {
                        getView().fadeOutProgress();
                    });
        }

        addDisposable(request.subscribe((response, throwable) -> {
            if (throwable != null) {
                getView().handleError(throwable);
            } else {
                // inCartCount is read when the reply arrives, not at click time. The stored cart
                // count is the number of cart lines, so it grows only on the first add of this
                // product.
                if (inCartCount == 0) {
                    analyticService.sendAddToCartEvent();
                    statusStorage.setCartCount(statusStorage.getCartCount() + 1);
                    updateStatusFromStorage();
                } else {
                    analyticService.sendAddExtraToCartEvent();
                }
                // Starting from 0, the stored count rises by one, inCartCount becomes 1 and the
                // go-to-cart button appears with 1; a second add only raises it to 2.
                inCartCount += 1;
                invalidateInCart();
            }
        }));
    }

    @Override
    public void onCartClick() {
        getRouter().startCartScreen();
    }

    public void onCloseClick() {
        getRouter().closeDetailsScreen();
    }
}
