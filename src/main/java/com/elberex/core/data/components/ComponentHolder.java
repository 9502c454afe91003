package com.elberex.core.data.components;

import android.view.View;

import com.elberex.core.data.ComponentData;
import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The holder of a ComponentData row; its clicks go to the listener it is made with rather than to
 * a presenter.
 */
@SuppressWarnings("rawtypes")
public abstract class ComponentHolder extends ScreenViewHolder<ComponentData, Presenter> {

    public ComponentHolder(View view) {
        // No presenter reaches the base holder, so clicks have to be sent another way.
        super(view, null);
    }
}
