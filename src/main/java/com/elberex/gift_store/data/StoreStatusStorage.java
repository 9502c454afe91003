/*
 * Persists the store status bar's last known values in the key-value store under fixed keys, with
 * one getter and one setter per value. Values are stored exactly as given; nothing here checks or
 * derives them.
 */
package com.elberex.gift_store.data;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;

/**
 * The store's status bar as last seen: the user's points, the products in the cart and whether
 * orders changed.
 */
public class StoreStatusStorage {

    /**
     * The saved values live under these key strings, so renaming a key loses the value stored
     * under the old one.
     */
    private static final String KEY_CHANGED_ORDERS = "gift_store_has_changed_orders";
    private static final String KEY_CART_COUNT = "gift_store_cart_count";
    private static final String KEY_USER_POINTS = "gift_store_user_points";

    private final KeyValueStore store;

    @Inject
    public StoreStatusStorage(KeyValueStore store) {
        this.store = store;
    }

    public boolean getHasChangedOrders() {
        return store.getBoolean(KEY_CHANGED_ORDERS);
    }

    public void setHasChangedOrders(boolean hasChangedOrders) {
        store.setBoolean(KEY_CHANGED_ORDERS, hasChangedOrders);
    }

    public int getCartCount() {
        return store.getInt(KEY_CART_COUNT);
    }

    public void setCartCount(int cartCount) {
        store.setInt(KEY_CART_COUNT, cartCount);
    }

    public int getUserPoints() {
        return store.getInt(KEY_USER_POINTS);
    }

    public void setUserPoints(int userPoints) {
        store.setInt(KEY_USER_POINTS, userPoints);
    }
}
