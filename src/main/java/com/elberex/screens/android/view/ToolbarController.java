package com.elberex.screens.android.view;

/**
 * The navigation icon of an activity's toolbar.
 */
public interface ToolbarController {
    void showBackIcon();

    void hideBackIcon();

    /**
     * These two set which icon shows; showBackIcon and hideBackIcon set whether it shows.
     */
    void setBackIconToBackArrow();

    void setBackIconToMenu();
}
