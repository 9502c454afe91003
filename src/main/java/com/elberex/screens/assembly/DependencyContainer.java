package com.elberex.screens.assembly;

/**
 * A holder of {@code @Provides} methods; the assembly merges every container into one injector.
 */
public interface DependencyContainer {
}
