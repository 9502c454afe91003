package com.elberex.screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A presenter, its view and its interactor, joined. The router sets the router and arguments; the
 * activity that shows it creates the view and reports showed and hided.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Screen<R, P extends Presenter, V extends AndroidView, I, A> {

    private final P presenter;

    private final V view;

    private final I interactor;

    private boolean viewCreated;

    public Screen(P presenter, V view, I interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
        // Parts are linked here, so the presenter has its view and interactor before the router
        // and arguments are set.
        presenter.setScreen(this);
        presenter.setView(view);
        presenter.setInteractor(interactor);
        view.setPresenter(presenter);
    }

    public P getPresenter() {
        return presenter;
    }

    public V getView() {
        return view;
    }

    public I getInteractor() {
        return interactor;
    }

    /**
     * Builds the parts the screen is made of, before it gets its router; nothing by default.
     */
    public void construct() {
    }

    public void setRouter(Object router) {
        presenter.setRouter(router);
    }

    public void setArguments(ScreenArguments arguments) {
        presenter.setArguments(arguments);
    }

    /**
     * False keeps the activity's back handling from leaving the screen.
     */
    public boolean canGoBack() {
        return true;
    }

    /**
     * The screen has left its router for good: its view and its presenter let go.
     */
    public void destroy() {
        view.destroy();
        presenter.destroy();
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public View createView(Activity activity, ViewGroup parent) {
        View root = view.createView(activity, parent);
        // Set before viewCreated, so hided, which is guarded by isViewCreated, can already reach
        // the screen.
        viewCreated = true;
        // Runs on every createView, so a screen shown by a new activity gets viewCreated again.
        presenter.viewCreated();
        return root;
    }

    public void showed() {
        view.showed();
        presenter.showed();
    }

    public void hided() {
        view.hided();
        presenter.hided();
    }
}
