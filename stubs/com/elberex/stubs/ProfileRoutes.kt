/*
 * Part of the backend stub (see StubServer): the profile's dashboard (each user's header and
 * widgets), likes and the integration token of external links.
 */
package com.elberex.stubs

import com.google.gson.JsonObject

internal fun StubServer.profileRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/dashboard" to { r ->
        withUser(r) { user ->
            val id = r.query["user_id"] ?: user["id"].asString
            data.getAsJsonObject("dashboards")[id]?.let { ok(it) } ?: error(404, 9004, "No dashboard of user $id")
        }
    },
    "POST /api/likes" to { r ->
        withUser(r) { user ->
            val likes = data.getAsJsonArray("likes")
            val like = r.obj().deepCopy().apply { add("user_id", user["id"]) }
            likes.removeAll { it.asJsonObject["id"] == like["id"] && it.asJsonObject["user_id"] == like["user_id"] }
            if (like["liked"]?.asInt == 1) likes.add(like)
            ok(JsonObject())
        }
    },
    "GET /api/integration-token" to { r ->
        withUser(r) { user -> ok(data.getAsJsonObject("integration_tokens")[user["id"].asString]) }
    }
)
