/*
 * Makes a module's drawer description; ContainerActivity gives no row when it returns null.
 */
package com.elberex.screens.android.module;

import com.elberex.modules.Module;

public interface ModuleDescriptionFactory {
    AndroidModuleDescription createDescription(Module module);
}
