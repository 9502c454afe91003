package com.elberex.core.module;

/**
 * How many new items a module has, for its drawer row.
 */
public interface NewMaterialCounterProvider {
    /**
     * Asked again on every read of a description's count, so return the current value.
     */
    int getNewMaterialsCount();
}
