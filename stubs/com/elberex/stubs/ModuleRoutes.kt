/*
 * Part of the backend stub (see StubServer): the calls of the app's modules, one map a module.
 */
package com.elberex.stubs

internal fun StubServer.moduleRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> =
    emptyMap<String, (StubServer.Request) -> StubServer.Answer>() +
        attestationRoutes() +
        authRoutes() +
        discoverRoutes() +
        eventsRoutes() +
        giftStoreRoutes() +
        infoRoutes() +
        learnRoutes() +
        learningProgramsRoutes() +
        messagesRoutes() +
        myTeamRoutes() +
        profileRoutes() +
        ratingRoutes() +
        resultsRoutes() +
        tasksRoutes()
