/*
 * Holds one item as a router stack entry, fixed at construction.
 */
package com.elberex.router;

public class StackEntry<T> {

    private final T item;

    public StackEntry(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
