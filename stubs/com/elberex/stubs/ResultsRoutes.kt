/*
 * Part of the backend stub (see StubServer): the results call, answered from the "results" data.
 */
package com.elberex.stubs

internal fun StubServer.resultsRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/results" to { r -> withUser(r) { ok(data["results"]) } }
)
