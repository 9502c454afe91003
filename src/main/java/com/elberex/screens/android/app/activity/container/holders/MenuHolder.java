/*
 * Drawer row holder; subclasses fill their itemView from one item each time bind is called.
 */
package com.elberex.screens.android.app.activity.container.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the container's drawer.
 */
public abstract class MenuHolder<T> extends RecyclerView.ViewHolder {

    public MenuHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item);
}
