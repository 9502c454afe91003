package com.elberex.screens.android.screen.dualpane;

import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The presenter of a screen that shows two screens side by side.
 */
public abstract class DualPanePresenter<R, V, I, A> extends Presenter<R, V, I, A> {
}
