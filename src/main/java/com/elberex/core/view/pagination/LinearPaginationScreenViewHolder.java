package com.elberex.core.view.pagination;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;

/**
 * The holder of a paged list's row: it is bound with a {@link PaginationData} and draws the item
 * inside it in updateState.
 */
public abstract class LinearPaginationScreenViewHolder<T, P> extends ScreenViewHolder<Object, P> {

    public LinearPaginationScreenViewHolder(View view, P presenter) {
        super(view, presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshState(Object actualData) {
        // Data other than PaginationData gives updateState(null). The cast to T is unchecked, so a
        // wrong type fails only where it is used.
        updateState(actualData instanceof PaginationData ? (T) ((PaginationData<?>) actualData).getData() : null);
    }

    public abstract void updateState(T actualData);
}
