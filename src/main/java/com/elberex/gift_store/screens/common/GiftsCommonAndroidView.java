/*
 * Shared base for the store's views. bindView finds the status bar's points, cart count and orders
 * marker, and sends cart and orders taps to the presenter. Presenters then drive the bar through
 * the setters and the marker toggles. They report failures through handleError, which picks a
 * message and shows it as a long notification on the root view. prepareMenu is an empty hook that
 * subclasses can override.
 */
package com.elberex.gift_store.screens.common;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.elberex.core.services.CodeException;
import com.elberex.core.services.Notifier;
import com.elberex.gift_store.R;
import com.elberex.screens.android.screen.base.AndroidView;

import java.io.IOException;

/**
 * Base of the store's views: the status bar with the user's points, the cart and the orders, and
 * the store's error messages.
 */
public abstract class GiftsCommonAndroidView<P extends GiftsCommonPresenter<?, ?, ?, ?>> extends AndroidView<P> {

    protected View storeStatusView;
    private TextView userPoints;
    private TextView cartCount;
    private View ordersPoint;

    @Override
    protected void bindView(View view) {
        // The fields below are filled here, so subclasses that override bindView must call this
        // before touching them.
        super.bindView(view);
        storeStatusView = view.findViewById(R.id.store_status);
        userPoints = view.findViewById(R.id.user_points);
        cartCount = view.findViewById(R.id.cart_count);
        ordersPoint = view.findViewById(R.id.orders_point);
        view.findViewById(R.id.cart).setOnClickListener(v -> getPresenter().onCartClick());
        view.findViewById(R.id.orders).setOnClickListener(v -> getPresenter().onOrdersClick());
    }

    public void showOrdersPoint() {
        ordersPoint.setVisibility(View.VISIBLE);
    }

    public void hideOrdersPoint() {
        ordersPoint.setVisibility(View.GONE);
    }

    public void setCartCount(int count) {
        cartCount.setText(String.valueOf(count));
    }

    public void setUserPoints(int points) {
        // Uses the same plural resource as prices: points chooses the plural form and is also the
        // number inserted.
        userPoints.setText(getContext().getResources().getQuantityString(R.plurals.common_point_number_text, points, points));
    }

    /**
     * Shows the server's message for a refused call, the no-connection text for a network failure.
     */
    public void handleError(Throwable throwable) {
        String message;
        // A CodeException without a message falls through to the generic store text, not to the
        // no-connection text.
        if (throwable instanceof CodeException && throwable.getMessage() != null) {
            message = throwable.getMessage();
        } else if (throwable instanceof IOException) {
            message = getContext().getString(R.string.common_error_no_internet);
        } else {
            message = getContext().getString(R.string.giftstore_error_text);
        }
        Notifier.notify(getRoot(), message, Notifier.Length.LONG);
    }

    public void prepareMenu(Menu menu) {
    }

    public void invalidateOptionsMenu() {
        Activity activity = getActivity();
        // Does nothing when getActivity returns null.
        if (activity != null) activity.invalidateOptionsMenu();
    }
}
