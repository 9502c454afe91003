package com.elberex.screens.types.base.presenter;

import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A screen's logic: it gets its view, interactor, router and arguments from the screen, then the
 * view's lifecycle in order: viewCreated, showed, hided.
 */
public abstract class Presenter<R, V, I, A> {

    /**
     * back casts this to RouterWrapper, so with any other router back fails with a
     * ClassCastException.
     */
    private R router;

    /**
     * Null until setView; setTitle acts only when this is an AndroidView.
     */
    private V view;

    private I interactor;

    private A arguments;

    private Screen<?, ?, ?, ?, ?> screen;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public R getRouter() {
        return router;
    }

    public void setRouter(R router) {
        this.router = router;
    }

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

    public I getInteractor() {
        return interactor;
    }

    public void setInteractor(I interactor) {
        this.interactor = interactor;
    }

    public A getArguments() {
        return arguments;
    }

    public void setArguments(A arguments) {
        this.arguments = arguments;
    }

    /**
     * The screen this presenter belongs to.
     */
    public Screen<?, ?, ?, ?, ?> getScreen() {
        // Null until setScreen is called.
        return screen;
    }

    public void setScreen(Screen<?, ?, ?, ?, ?> screen) {
        this.screen = screen;
    }

    public void viewCreated() {
    }

    public void showed() {
    }

    public void hided() {
    }

    /**
     * The screen is gone for good: work still running for it can stop.
     */
    public void destroy() {
    }

    /**
     * Leaves the screen: the router pops it, or leaves the module when it is the module's first.
     */
    public void back() {
        ((RouterWrapper) router).back();
    }

    public void setTitle(String title) {
        if (view instanceof AndroidView) ((AndroidView<?>) view).setTitle(title);
    }

    /**
     * Keeps a running Rx call of the screen.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
