package com.elberex.core.module;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;
import com.elberex.screens.routing.RouterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's modules: a screen router, the arguments it was opened with, its bindings for
 * the assembly and its listeners for the event bus.
 */
@SuppressWarnings("unchecked")
public abstract class ElberexModule<R extends RouterWrapper, A extends ModuleArguments> implements Module {

    protected final Assembly assembly;

    protected final AppEventBus eventBus;

    private final R router;

    /**
     * Not final: null until setArguments is called after construction.
     */
    private A arguments;

    public ElberexModule(R router, Assembly assembly, AppEventBus eventBus) {
        this.router = router;
        this.assembly = assembly;
        this.eventBus = eventBus;
    }

    public R getRouter() {
        return router;
    }

    public A getArguments() {
        return arguments;
    }

    @Override
    public void setArguments(ModuleArguments arguments) {
        // Unchecked cast: a wrong argument type is not caught here but fails later, where A's own
        // type is used.
        this.arguments = (A) arguments;
    }

    @Override
    public void build() {
    }

    @Override
    public void beforeStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The module's own bindings, merged into the application's assembly; none by default.
     */
    public DependencyContainer getDependencies() {
        // Null, not an empty container, means no bindings, so callers must check for it.
        return null;
    }

    /**
     * Listeners the application registers on its event bus.
     */
    public List<AppEventListener> getModuleEventListener() {
        // A new, empty list on each call.
        return new ArrayList<>();
    }

    protected int recalculateNewMaterialsCount() {
        return 0;
    }

    public NewMaterialCounterProvider getNewMaterialCounterProvider() {
        // Counts on demand: every read calls recalculateNewMaterialsCount again, so an override
        // changes what the drawer shows.
        return this::recalculateNewMaterialsCount;
    }
}
