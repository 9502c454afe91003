package com.elberex.screens;

import com.elberex.modules.ModuleArguments;

/**
 * What a screen is bound to: the module whose router opened it.
 */
public interface ScreenModule<R, A extends ModuleArguments> {
    /**
     * Typed by R, so the module's router comes back without a cast.
     */
    R getRouter();
}
