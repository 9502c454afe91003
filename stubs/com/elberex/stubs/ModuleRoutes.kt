/*
 * Part of the backend stub (see StubServer): the calls of the app's modules, one map a module.
 */
package com.elberex.stubs

internal fun StubServer.moduleRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = giftStoreRoutes() + eventsRoutes() + ratingRoutes() + profileRoutes()
