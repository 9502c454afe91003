package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * A list screen's view: the layout's RecyclerView {@code list} shows the adapter from
 * createAdapter, the optional SwipyRefreshLayout {@code swipe_layout} asks the presenter to
 * refresh, and the empty view from getEmptyViewLayoutId stands in for the list while the adapter
 * has no items.
 */
public abstract class AndroidListView<P, A extends RecyclerView.Adapter<?>> extends AndroidView<P> {

    private RecyclerView list;

    private A adapter;

    private View emptyView;

    private View listAnchor;

    private SwipyRefreshLayout refreshLayout;

    protected abstract A createAdapter();

    /**
     * The empty view's layout; 0 for none.
     */
    protected int getEmptyViewLayoutId() {
        return 0;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean useFixedSize() {
        return false;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        list = view.findViewById(R.id.list);
        // createLayoutManager may use getContext, which createView sets before bindView runs.
        list.setLayoutManager(createLayoutManager());
        list.setHasFixedSize(useFixedSize());
        // With a null adapter no observer is registered, so the empty view is never toggled.
        adapter = createAdapter();
        list.setAdapter(adapter);
        // Only full changes, inserts and removals are heard; notifyItemChanged, as refreshItem
        // uses it, neither ends the refresh indicator nor toggles the empty view.
        if (adapter != null) adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onDataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onDataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onDataChanged();
            }
        });

        refreshLayout = view.findViewById(R.id.swipe_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(direction -> {
                // The pull reaches the presenter only when it is a ListPresenter.
                if (getPresenter() instanceof ListPresenter) ((ListPresenter<?, ?, ?, ?>) getPresenter()).onRefresh();
            });
            // Starts enabled only if isSwipeEnabled; enableRefresh and disableRefresh change it
            // later.
            refreshLayout.setEnabled(isSwipeEnabled());
        }

        // The swipe layout takes one child only, so the empty view goes next to it and takes its place.
        listAnchor = refreshLayout != null && list.getParent() == refreshLayout ? refreshLayout : list;
        // The empty view starts hidden even if the adapter is already empty, and stays so until
        // the first heard data change.
        int emptyLayout = getEmptyViewLayoutId();
        if (emptyLayout != 0) {
            ViewGroup container = (ViewGroup) listAnchor.getParent();
            emptyView = LayoutInflater.from(view.getContext()).inflate(emptyLayout, container, false);
            emptyView.setVisibility(View.GONE);
            // Placed right after the anchor, in the anchor's parent.
            container.addView(emptyView, container.indexOfChild(listAnchor) + 1);
        }
    }

    private void onDataChanged() {
        // Any heard change ends the refresh indicator.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter.getItemCount() == 0) onEmpty();
        else onNotEmpty();
    }

    public A getAdapter() {
        return adapter;
    }

    public RecyclerView getList() {
        return list;
    }

    public RecyclerView getRecyclerView() {
        return list;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public SwipyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void enableRefresh() {
        if (refreshLayout != null) refreshLayout.setEnabled(true);
    }

    public void disableRefresh() {
        if (refreshLayout != null) refreshLayout.setEnabled(false);
    }

    public void refreshItem(int position) {
        // Needs a non-null adapter.
        adapter.notifyItemChanged(position);
    }

    /**
     * The adapter has no items: the empty view, where there is one, takes the list's place.
     */
    public void onEmpty() {
        // Without an empty view the list stays shown even when it has no items.
        if (emptyView == null) return;
        listAnchor.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void onNotEmpty() {
        listAnchor.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }
}
