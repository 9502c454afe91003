/*
 * Drives the OAuth screen by giving the view a redirect handler and a start URL, fetching the page
 * separately to set or clear the title, and turning a matched redirect into a result for the
 * caller.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthHandlerFactory
import com.elberex.authorization.services.MinorErrorsChecker
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class OAuth2Presenter : Presenter<AuthRouter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(),
    CoroutineScope,
    ChildWrapperEmptyInterface {

    /**
     * The Main dispatcher keeps view calls on the UI thread, and SupervisorJob keeps one failed
     * child from cancelling the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
    override var listener: EmptyWrapperListener? = null

    override fun viewCreated() {
        super.viewCreated()
        // This is set before openUrl, which reads the handler to pick a content URI.
        view.setUrlHandler(AuthHandlerFactory.getHandler(arguments.redirectUri, arguments.type))
        view.openUrl(arguments.uri)
    }

    fun checkResponse() {
        launch {
            try {
                val response = interactor.getContent(arguments.uri)
                // A non-success HTTP response empties the screen and clears the title; a thrown
                // exception also shows the connection notice.
                if (!response.isSuccessful)
                    onEmpty()
                else
                    setTitle(arguments.title)
            } catch (exc: Exception) {
                view.showConnectionError()
                onEmpty()
            }
        }
    }

    override fun onEmpty() {
        super.onEmpty()
        setTitle("")
    }

    fun checkErrors(url: String, statusCode: Int, phrase: String) {
        if (phrase.isNotEmpty() && MinorErrorsChecker.isNotMinorErrorUrl(url)) {
            view.showErrorNetwork(statusCode, phrase)
            onEmpty()
        }
    }

    fun handleResult(queryParams: Map<String, Any>) {
        // plus adds the "id" key or replaces an existing one, so {"code" to "x"} becomes {"code"
        // to "x", "id" to arguments.id} before the screen closes.
        arguments.listener.onResult(queryParams.plus(mapOf("id" to arguments.id)))
        back()
    }
}
