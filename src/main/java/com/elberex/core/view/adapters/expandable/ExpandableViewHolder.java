package com.elberex.core.view.adapters.expandable;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;

/**
 * A list row's holder for rows of any item kind; it draws whatever item it is bound to.
 */
public abstract class ExpandableViewHolder<P> extends ScreenViewHolder<Object, P> {

    /**
     * The bound data is typed Object, so a subclass casts it to the item kind it draws.
     */
    public ExpandableViewHolder(View itemView, P presenter) {
        super(itemView, presenter);
    }
}
