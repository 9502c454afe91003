package com.elberex.router.navigation;

import com.elberex.router.StackEntry;

/**
 * One navigation step: the entry it brings (for Back, none).
 */
public class Navigation<T> {

    private final StackEntry<T> entry;

    /**
     * The entry is null for Back.
     */
    public Navigation(StackEntry<T> entry) {
        this.entry = entry;
    }

    public StackEntry<T> getEntry() {
        return entry;
    }
}
