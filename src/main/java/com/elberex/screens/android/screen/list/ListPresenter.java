package com.elberex.screens.android.screen.list;

import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The presenter of a list screen: it can redraw one row and hears the pull to refresh.
 */
public abstract class ListPresenter<R, V, I, A> extends Presenter<R, V, I, A> {

    public void refreshItem(int position) {
        // Reaches the list only when the view is an AndroidListView; otherwise nothing happens.
        if (getView() instanceof AndroidListView) ((AndroidListView<?, ?>) getView()).refreshItem(position);
    }

    /**
     * The user pulled the list to refresh; the indicator stays until the adapter's data changes.
     */
    public void onRefresh() {
    }
}
