/*
 * Holds a drawer row's title and icon resource. It asks its counter provider for the new-items
 * count each time the count is read, so the row shows the current value rather than one fixed at
 * construction.
 */
package com.elberex.core.module;

import androidx.annotation.DrawableRes;

import com.elberex.screens.android.module.AndroidModuleDescription;

/**
 * A drawer row: the module's title, icon and count of new items.
 */
public class ElberexModuleDescription extends AndroidModuleDescription {

    private final CharSequence title;

    @DrawableRes
    private final int drawable;

    /**
     * May be null; the count is then 0.
     */
    private final NewMaterialCounterProvider counterProvider;

    public ElberexModuleDescription(CharSequence title, @DrawableRes int drawable,
                                    NewMaterialCounterProvider counterProvider) {
        this.title = title;
        this.drawable = drawable;
        this.counterProvider = counterProvider;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @DrawableRes
    public int getDrawable() {
        return drawable;
    }

    public int getNewMaterialsCount() {
        // Read live on every call; a provider backed by a module's counter reflects its latest set
        // value.
        return counterProvider == null ? 0 : counterProvider.getNewMaterialsCount();
    }
}
