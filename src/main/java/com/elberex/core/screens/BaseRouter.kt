package com.elberex.core.screens

import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

/**
 * Base of the modules' routers.
 */
abstract class BaseRouter(router: Router<Screen<*, *, *, *, *>>) : RouterWrapper(router)
