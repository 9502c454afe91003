package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list screen's adapter: its holders are made with the screen's presenter, and each bound holder
 * gets the item at its position.
 */
public abstract class ListAdapter<P, T, VH extends ScreenViewHolder<T, P>> extends RecyclerView.Adapter<VH> {

    private P presenter;

    /**
     * Holders keep the presenter they were made with, so setPresenter reaches only holders created
     * after it.
     */
    public ListAdapter(P presenter) {
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public abstract T getItem(int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, int type, P presenter);

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Binding always goes through setItem, so getActualData is the item at the bound position.
        holder.setItem(getItem(position));
    }

    /**
     * Inflates a row layout for the parent without attaching it.
     */
    public View inflateView(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
