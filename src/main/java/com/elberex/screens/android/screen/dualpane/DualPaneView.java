package com.elberex.screens.android.screen.dualpane;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The view of a dual-pane screen: its layout holds the containers {@code screen_left} and
 * {@code screen_right} of the two panes; the action bar menu is that of {@link #menuView()}.
 */
public abstract class DualPaneView<P> extends AndroidView<P> {

    private DualPaneScreen<?, ?, ?, ?, ?> screen;

    private ViewGroup leftContainer;

    private ViewGroup rightContainer;

    /**
     * Package-private: only the DualPaneScreen constructor sets it.
     */
    void setScreen(DualPaneScreen<?, ?, ?, ?, ?> screen) {
        this.screen = screen;
    }

    public DualPaneScreen<?, ?, ?, ?, ?> getScreen() {
        return screen;
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        collectContainersFromRootView(view);
    }

    protected void collectContainersFromRootView(View view) {
        // Each container is null where the layout lacks that id.
        leftContainer = view.findViewById(R.id.screen_left);
        rightContainer = view.findViewById(R.id.screen_right);
    }

    public ViewGroup getLeftContainer() {
        return leftContainer;
    }

    public ViewGroup getRightContainer() {
        return rightContainer;
    }

    /**
     * The pane's view whose menu the action bar shows.
     */
    public abstract AndroidView<? extends Presenter<?, ?, ?, ?>> menuView();

    @Override
    public int getMenuResourceId() {
        // The menu resource and item handling come from menuView; prepareMenu keeps the empty
        // default here, so the pane's own prepareMenu is not called.
        return menuView().getMenuResourceId();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return menuView().onMenuItemSelected(menuItem);
    }
}
