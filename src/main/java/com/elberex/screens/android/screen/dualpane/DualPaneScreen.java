/*
 * A screen that hosts two other screens, created through the application's assembly from the
 * classes its subclass names. Setting its router builds the panes if needed and hands both the
 * same router. Creating its view inflates its own layout, then puts each pane's view into its
 * containers. Showing, hiding and destroying pass on to the panes; arguments go to the right pane
 * only.
 */
package com.elberex.screens.android.screen.dualpane;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.app.BaseApp;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.Arrays;
import java.util.List;

/**
 * Two screens side by side, in the left and right containers of its view. The panes are built
 * from the assembly on construct, share this screen's router and lifecycle, and arguments given
 * to this screen go on to the right pane.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DualPaneScreen<R, P extends DualPanePresenter, V extends DualPaneView, I, A>
        extends Screen<R, P, V, I, A> {

    private Screen<?, ?, ? extends AndroidView<? extends Presenter<?, ?, ?, ?>>, ?, ?> left;

    private Screen<?, ?, ? extends AndroidView<? extends Presenter<?, ?, ?, ?>>, ?, ?> right;

    public DualPaneScreen(P presenter, V view, I interactor) {
        super(presenter, view, interactor);
        // Gives the view the back reference it uses to reach this screen.
        view.setScreen(this);
    }

    public abstract Class<? extends Screen> getLeftScreenClass();

    public abstract Class<? extends Screen> getRightScreenClass();

    public Screen<?, ?, ? extends AndroidView<? extends Presenter<?, ?, ?, ?>>, ?, ?> getLeft() {
        return left;
    }

    public Screen<?, ?, ? extends AndroidView<? extends Presenter<?, ?, ?, ?>>, ?, ?> getRight() {
        return right;
    }

    @Override
    public void construct() {
        left = BaseApp.getApplication().getAssembly().getInstance(getLeftScreenClass());
        right = BaseApp.getApplication().getAssembly().getInstance(getRightScreenClass());
    }

    @Override
    public void setRouter(Object router) {
        super.setRouter(router);
        // setRouter may come before construct; building here makes sure the panes exist before
        // bind uses them.
        if (left == null) construct();
        // Wraps the router in a one-method ScreenModule, so bind serves both this path and direct
        // callers.
        bind(() -> (R) router);
    }

    /**
     * Gives both panes the module's router.
     */
    public void bind(ScreenModule<R, ? extends ModuleArguments> module) {
        left.setRouter(module.getRouter());
        right.setRouter(module.getRouter());
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // Arguments that arrive before the panes are built are not passed on.
        if (arguments != null && right != null) right.setArguments(arguments);
    }

    @Override
    public View createView(Activity activity, ViewGroup parent) {
        View root = super.createView(activity, parent);
        // Comes after super.createView, whose bindView has collected the containers the panes go
        // into.
        addPane(activity, left, getView().getLeftContainer());
        addPane(activity, right, getView().getRightContainer());
        return root;
    }

    private void addPane(Activity activity, Screen pane, ViewGroup container) {
        container.addView(pane.createView(activity, container));
    }

    /**
     * The panes shown with this screen: both.
     */
    protected List<Screen> getShownPanes() {
        return Arrays.asList(left, right);
    }

    @Override
    public void showed() {
        super.showed();
        // Panes are shown after this screen and hidden before it, so the outer screen is active
        // around both.
        for (Screen pane : getShownPanes()) pane.showed();
    }

    @Override
    public void hided() {
        for (Screen pane : getShownPanes()) pane.hided();
        super.hided();
    }

    @Override
    public void destroy() {
        // Null checks cover a screen destroyed before construct built its panes.
        if (left != null) left.destroy();
        if (right != null) right.destroy();
        super.destroy();
    }
}
