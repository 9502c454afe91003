package com.elberex.router.navigation;

/**
 * Told of every navigation step of a router, before the stack changes.
 */
public interface NavigationOperator<T> {

    /**
     * Called before the stack changes, so the state is the stack as it was.
     */
    NavigationResult handleNavigation(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
