package com.elberex.screens.android.module;

/**
 * How a module shows itself in the drawer.
 */
public abstract class AndroidModuleDescription {
    /**
     * The text of the module's row in the drawer.
     */
    public abstract CharSequence getTitle();
}
