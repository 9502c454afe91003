/*
 * Keeps the action bar in step with navigation. On each event it finds the screen that becomes
 * visible, copies its title and menu onto the activity and action bar, and sets the toolbar's
 * leading icon. On Back, Replace, NewRoot and Forward, screens that are transparent, either by the
 * IsTransparentScreen annotation or by their view, are skipped, so the bar keeps its current
 * content. Below the root the icon is a back arrow. At the root, the container activity decides
 * the icon, and any other activity hides it. reapplyToCurrentState redraws the same result for the
 * current node without a navigation event.
 */
package com.elberex.screens.android.app.operators;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.MenuActivity;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.view.ToolbarController;

public class ActionBarNavigationOperator implements NavigationOperator<Screen> {

    @NonNull
    private final MenuActivity activity;

    @NonNull
    private final ActionBar actionBar;

    /**
     * Shows or hides the leading toolbar icon and switches it between back arrow and menu.
     */
    private final ToolbarController toolbarController;

    public ActionBarNavigationOperator(
            @NonNull final MenuActivity activity,
            @NonNull final ActionBar actionBar,
            ToolbarController toolbarController) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.toolbarController = toolbarController;
    }

    @NonNull
    @Override
    @SuppressWarnings("WeakerAccess")
    public NavigationResult handleNavigation(@NonNull final NavigationKey key,
                                             @NonNull final NavigationState<Screen> state,
                                             @NonNull final Navigation<Screen> navigation) {
        final Node<StackEntry<Screen>> currentNode = state.getCurrentNode();
        switch (key) {
            case Back:{
                // On Back, the screen that will show is the parent of the current node. With no
                // parent, the bar is left unchanged.
                Node<StackEntry<Screen>> parent = currentNode.getParent();
                if(parent == null) {
                    break;
                }

                Screen parentScreen = parent.getData().getItem();
                // For Back, the transparency test is applied to the parent, the screen being
                // returned to, not to the screen being left.
                boolean isTransparent = parentScreen.getView().isTransparent();
                boolean annotatedTransparent = parentScreen.getClass().isAnnotationPresent(IsTransparentScreen.class);

                if(annotatedTransparent || isTransparent) {
                    break;
                }

                this.handleMenuAndTitle(parentScreen);

                // A parent that has no parent of its own is the root, so the root icon rule
                // applies.
                boolean isRootScreen = parent.getParent() == null;
                if(isRootScreen) {
                    this.hideToolbarIconOrSetMenuIcon();
                } else {
                    this.toolbarController.showBackIcon();
                    this.toolbarController.setBackIconToBackArrow();
                }
                break;
            }
            // Replace and NewRoot share the transparency check and the title and menu update for
            // the incoming entry.
            case Replace:
            case NewRoot: {
                Screen screen = navigation.getEntry().getItem();
                boolean annotatedTransparent = screen.getClass().isAnnotationPresent(IsTransparentScreen.class);
                boolean isTransparent = screen.getView().isTransparent();
                if(annotatedTransparent || isTransparent) {
                    break;
                }

                this.handleMenuAndTitle(screen);
                // A NewRoot entry is always the root. A Replace entry counts as root only when it
                // equals the state's root entry.
                if(key == NavigationKey.NewRoot) {
                    this.hideToolbarIconOrSetMenuIcon();
                } else {
                    StackEntry<Screen> root = state.getRoot().getData();
                    boolean isRootScreen = root.equals(navigation.getEntry());
                    if(isRootScreen) {
                        this.hideToolbarIconOrSetMenuIcon();
                    } else {
                        this.toolbarController.showBackIcon();
                        this.toolbarController.setBackIconToBackArrow();
                    }
                }
                break;
            }
            case Forward: {
                Screen screen = navigation.getEntry().getItem();
                boolean isTransparent = screen.getView().isTransparent();
                boolean annotatedTransparent = screen.getClass().isAnnotationPresent(IsTransparentScreen.class);
                if(annotatedTransparent || isTransparent) {
                    break;
                }

                this.handleMenuAndTitle(screen);
                // A pushed screen gets the back arrow unconditionally, without a root check.
                this.toolbarController.showBackIcon();
                this.toolbarController.setBackIconToBackArrow();
                break;
            }
            case BackToMark: {
                // With no target entry, BackToMark leaves the bar untouched. Otherwise the
                // target's title and menu are applied with no transparency check.
                if (navigation.getEntry() == null) return NavigationResult.Ok;
                this.handleMenuAndTitle(navigation.getEntry().getItem());
                StackEntry<Screen> root = state.getRoot().getData();
                boolean isRootScreen = root.equals(navigation.getEntry());
                if(isRootScreen) {
                    this.hideToolbarIconOrSetMenuIcon();
                } else {
                    toolbarController.showBackIcon();
                    toolbarController.setBackIconToBackArrow();
                }
                break;
            }
            case ReplaceOnContainer: {
                // ReplaceOnContainer updates only the title and menu and leaves the toolbar icon
                // as it is.
                this.handleMenuAndTitle(navigation.getEntry().getItem());
                break;
            }
        }
        // Every path, including keys that no case matches, reports Ok.
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(@NonNull final NavigationState<Screen> state) {
        final Node<StackEntry<Screen>> currentNode = state.getCurrentNode();
        // With no current node, nothing is redrawn.
        if(currentNode != null) {
            Screen currentScreen = currentNode.getData().getItem();
            boolean isTransparent = currentScreen.getView().isTransparent();
            boolean annotatedTransparent = currentScreen.getClass().isAnnotationPresent(IsTransparentScreen.class);
            // A transparent current screen takes its title and menu from its parent, if it has one.
            if(!annotatedTransparent && !isTransparent) {
                this.handleMenuAndTitle(currentScreen);
            } else {
                // draw info about parent screen
                Node<StackEntry<Screen>> parent = currentNode.getParent();
                // A transparent screen with no parent falls back to its own title and menu.
                Screen parentScreen = parent == null ? currentScreen : parent.getData().getItem();
                this.handleMenuAndTitle(parentScreen);
            }

            // The icon depends on where the current node sits in the tree, even when the title was
            // taken from the parent.
            Node<StackEntry<Screen>> parentNode = currentNode.getParent();
            boolean isRootScreen = parentNode == null;
            if(isRootScreen) {
                this.hideToolbarIconOrSetMenuIcon();
            } else {
                this.toolbarController.showBackIcon();
                this.toolbarController.setBackIconToBackArrow();
            }
        }
    }

    /**
     * Hands the action bar to the view and stores the menu resource and controller on the activity
     * before invalidateOptionsMenu, so the rebuilt options menu uses this screen's data. Only then
     * is the title set.
     */
    private void handleMenuAndTitle(@NonNull Screen screen) {
        AndroidView screenView = screen.getView();
        screenView.setActionBar(actionBar);
        this.activity.setMenuResourceId(screenView.getMenuResourceId());
        this.activity.setMenuController(screenView);
        this.activity.invalidateOptionsMenu();
        this.actionBar.setTitle(screenView.getTitle());
    }

    private void hideToolbarIconOrSetMenuIcon() {
        // In a container activity the icon stays visible. For example, with one started module it
        // becomes the menu icon, and with two it becomes a back arrow.
        if (this.activity instanceof ContainerActivity) {
            this.toolbarController.showBackIcon();
            ContainerActivity container = (ContainerActivity) activity;
            if(container.getStartedModulesCount() == 1) {
                this.toolbarController.setBackIconToMenu();
            } else {
                this.toolbarController.setBackIconToBackArrow();
            }
        } else {
            this.toolbarController.hideBackIcon();
        }
    }
}
