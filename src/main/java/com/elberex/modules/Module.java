package com.elberex.modules;

/**
 * A part of the app on the module router; {@link ModuleNavigationOperator} drives its lifecycle.
 */
public interface Module {
    void setArguments(ModuleArguments arguments);

    void build();

    void onResume();

    void onPause();

    int getId();

    /**
     * MyTeamModule opens its first screen here when its router shows none.
     */
    void beforeStart();

    void onDestroy();
}
