/*
 * Part of the backend stub (see StubServer): the results call, answered from the "results" data;
 * a learning program's percent comes from its statistic (see programStatistics).
 */
package com.elberex.stubs

internal fun StubServer.resultsRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/results" to { r -> withUser(r) { programStatistics(); ok(data["results"]) } }
)
