package com.elberex.core.screens.details

import com.elberex.screens.types.base.presenter.Presenter

/**
 * The presenter of a details screen: each show reloads its data; data at hand is shown, else the
 * view's empty state with its refresh button.
 */
abstract class BaseDetailsPresenter<R, V, I, A> : Presenter<R, V, I, A>() {

    /**
     * Cast on each use, so the view must be a BaseDetailsView or this throws.
     */
    private val detailsView get() = view as BaseDetailsView<*>

    /** Whether the data is at hand. */
    abstract fun loadData(): Boolean

    /** Shows the data at hand, then calls [onReceiveSuccess]. */
    abstract fun receiveData()

    override fun showed() {
        super.showed()
        // Reloaded on every show, not only the first, so returning to the screen refreshes it.
        reloadData()
    }

    /** Subclasses fetch the data here and call super once it is in. */
    open fun reloadData() {
        if (loadData()) receiveData() else detailsView.onDataNotLoaded()
    }

    open fun onReceiveSuccess() {
        // View state first, then the hook, so onDataLoaded runs with the data shown.
        detailsView.onDataLoaded()
        onDataLoaded()
    }

    /** The data is shown. */
    open fun onDataLoaded() {
    }

    open fun onRefreshClick() = reloadData()

    /** The empty state's support button; no support screen by default. */
    open fun onSupportClick() {
    }
}
