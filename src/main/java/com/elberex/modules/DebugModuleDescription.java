package com.elberex.modules;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;

/**
 * The drawer's row of the debug module.
 */
public class DebugModuleDescription extends ElberexModuleDescription {

    public DebugModuleDescription() {
        // The title is a fixed string rather than a resource, and no counter provider is given.
        super("Debug", R.drawable.ic_debug, null);
    }
}
