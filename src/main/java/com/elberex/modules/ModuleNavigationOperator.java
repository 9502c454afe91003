package com.elberex.modules;

import com.elberex.core.module.ElberexModule;
import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

public class ModuleNavigationOperator implements NavigationOperator<Module> {
    @Override
    public NavigationResult handleNavigation(NavigationKey key,
                                             NavigationState<Module> state,
                                             Navigation<Module> navigation) {
        // Pauses the outgoing module first, then destroys it when it leaves the stack; on Forward it
        // stays alive for a later Back.
        Module pauseModule = null;
        Module startModule = null;
        if (state.getCurrentNode() != null) {
            final StackEntry<Module> oldEntry = state.getCurrentNode().getData();
            if(oldEntry!=null) {
                pauseModule = oldEntry.getItem();
                pauseModule.onPause();
            }
            // Destroy runs after onPause, so a module always sees pause before destroy.
            if(key != NavigationKey.Forward && key != NavigationKey.ReplaceOnContainer) {
                if(oldEntry!=null) oldEntry.getItem().onDestroy();
            }
        }

        switch (key) {
            case NewRoot:
            case Replace:
            case Forward: {
                // Forward, Replace and NewRoot start the new entry: beforeStart runs before
                // onResume, letting a module read its arguments before it is shown; they are
                // used once, so a later start of the module opens its first screen.
                StackEntry<Module> entry = navigation.getEntry();
                if (entry != null) {
                    startModule = entry.getItem();
                    startModule.beforeStart();
                    if (startModule instanceof ElberexModule) startModule.setArguments(null);
                }
                break;
            }
            case Back:
            case BackToMark: {
                // Back resumes the parent node's module without calling beforeStart, since it was
                // started when first pushed; a null parent means nothing is resumed.
                Node<StackEntry<Module>> node = state.getCurrentNode() == null ? null : state.getCurrentNode().getParent();
                if (node != null) {
                    startModule = node.getData().getItem();
                }
                break;
            }
        }

        // Resume happens last for every key, after the old module is paused.
        if (startModule != null) startModule.onResume();
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {

    }
}
