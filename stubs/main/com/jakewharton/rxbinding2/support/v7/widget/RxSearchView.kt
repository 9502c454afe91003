/*
 * Stand-in for RxBinding2's support-v7 RxSearchView, whose queryTextChanges takes the old support
 * library's SearchView, which this AndroidX app does not have: the one call the app makes, doing
 * the same work on AndroidX's SearchView (the query text as an Observable, through the view's
 * OnQueryTextListener).
 */
package com.jakewharton.rxbinding2.support.v7.widget

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable
import io.reactivex.Observer

object RxSearchView {

    /**
     * The view's query text: the text it holds on subscription, then each change. Subscribe on
     * the main thread; the view's query text listener is taken for the subscription.
     */
    @JvmStatic
    fun queryTextChanges(view: SearchView): QueryTextChangesObservable = QueryTextChangesObservable(view)
}

class QueryTextChangesObservable(private val view: SearchView) : Observable<CharSequence>() {

    /** The changes only, without the text held on subscription. */
    fun skipInitialValue(): Observable<CharSequence> = changes(false)

    override fun subscribeActual(observer: Observer<in CharSequence>) = changes(true).subscribe(observer)

    /**
     * No main-thread check here; RxBinding errors the observer when subscribed off the main
     * thread.
     */
    private fun changes(withInitial: Boolean): Observable<CharSequence> = Observable.create { emitter ->
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                if (!emitter.isDisposed) emitter.onNext(newText)
                return true
            }
        })
        emitter.setCancellable { view.setOnQueryTextListener(null) }
        if (withInitial) emitter.onNext(view.query)
    }
}
