package com.elberex.core.screens

import com.elberex.core.data.Certificate
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

/**
 * Base of the modules' routers.
 */
abstract class BaseRouter(router: Router<Screen<*, *, *, *, *>>) : RouterWrapper(router) {

    /**
     * Opens the screen to share a received certificate; routers without one do nothing.
     */
    open fun startCertificateShareScreen(certificate: Certificate) = Unit
}
