package com.elberex.gift_store.screens.main;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Takes over the product details' menu and cart badge when the details show inside another
 * screen.
 */
public interface StoreMenuDelegate {

    int getMenuResourceId();

    void prepareMenu(Menu menu);

    boolean onMenuItemSelected(MenuItem item);

    /**
     * Gets the count meant for the cart badge the host shows.
     */
    void setCartCount(int cartCount);
}
