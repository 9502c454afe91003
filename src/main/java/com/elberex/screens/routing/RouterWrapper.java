package com.elberex.screens.routing;

import com.elberex.core.app.BaseApp;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;

/**
 * Opens screens by class on a screen router: the assembly builds each screen, which then gets this
 * router and its arguments.
 */
@SuppressWarnings("rawtypes")
public class RouterWrapper {

    private final Router<Screen<?, ?, ?, ?, ?>> router;

    /**
     * While this is unset, back on the first screen does nothing.
     */
    private Runnable rootBackHandler;

    public RouterWrapper(Router<Screen<?, ?, ?, ?, ?>> router) {
        this.router = router;
    }

    public Router<Screen<?, ?, ?, ?, ?>> getRouter() {
        return router;
    }

    /**
     * What back does on the first screen: set by the activity that shows this router.
     */
    public void setRootBackHandler(Runnable rootBackHandler) {
        this.rootBackHandler = rootBackHandler;
    }

    public Screen<?, ?, ?, ?, ?> getCurrentScreen() {
        return router.getCurrent();
    }

    /**
     * Every open goes through create, so each screen gets this router and its arguments before the
     * router sees it.
     */
    public void forward(Class<? extends Screen> type, ScreenArguments arguments) {
        router.forward(create(type, arguments));
    }

    public void replace(Class<? extends Screen> type, ScreenArguments arguments) {
        router.replace(create(type, arguments));
    }

    public void replaceOnContainer(Class<? extends Screen> type, ScreenArguments arguments) {
        router.replaceOnContainer(create(type, arguments));
    }

    public void newRoot(Class<? extends Screen> type, ScreenArguments arguments) {
        router.newRoot(create(type, arguments));
    }

    public void back() {
        // The root handler runs only when the router does not go back.
        if (!router.back() && rootBackHandler != null) rootBackHandler.run();
    }

    protected Screen<?, ?, ?, ?, ?> create(Class<? extends Screen> type, ScreenArguments arguments) {
        Screen<?, ?, ?, ?, ?> screen = BaseApp.getApplication().getAssembly().getInstance(type);
        // The router is set before the arguments: DualPaneScreen builds its panes in setRouter, so
        // its setArguments can reach the right pane.
        screen.setRouter(this);
        screen.setArguments(arguments);
        return screen;
    }
}
