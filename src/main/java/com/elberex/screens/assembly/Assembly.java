package com.elberex.screens.assembly;

import org.codejargon.feather.Feather;
import org.codejargon.feather.Key;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands out instances from the merged containers. The injector is built on first use and again
 * after a container is added, so modules may add theirs once they exist.
 */
public class Assembly {

    private final List<DependencyContainer> containers = new ArrayList<>();

    private Feather feather;

    public Assembly(DependencyContainer... containers) {
        for (DependencyContainer container : containers) this.containers.add(container);
    }

    public synchronized void addContainer(DependencyContainer container) {
        containers.add(container);
        // The next lookup builds a new injector with the added container; singletons made by the
        // old injector are not carried over.
        feather = null;
    }

    private synchronized Feather feather() {
        // A copy, so a container added later reaches only the next injector.
        if (feather == null) feather = Feather.with(new ArrayList<Object>(containers));
        return feather;
    }

    public <T> T getInstance(Class<T> type) {
        return feather().instance(type);
    }

    public <T> T getNamedInstance(Class<T> type, Class<? extends Annotation> qualifier) {
        return feather().instance(Key.of(type, qualifier));
    }

    public void injectFields(Object target) {
        feather().injectFields(target);
    }
}
