package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row's holder: it keeps the item it shows and the presenter its clicks go to, and draws
 * each item it is given in refreshState.
 */
public abstract class ScreenViewHolder<T, P> extends RecyclerView.ViewHolder {

    /**
     * Fixed at creation, even if the adapter's presenter changes later.
     */
    private final P presenter;

    /**
     * Null until the first setItem.
     */
    private T actualData;

    public ScreenViewHolder(View view, P presenter) {
        super(view);
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public T getActualData() {
        return actualData;
    }

    /**
     * Keeps the item, then draws it.
     */
    public void setItem(T item) {
        actualData = item;
        refreshState(item);
    }

    /**
     * Gets the same item that setItem has just kept.
     */
    public abstract void refreshState(T actualData);
}
