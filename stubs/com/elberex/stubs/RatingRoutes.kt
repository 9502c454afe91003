/*
 * Part of the backend stub (see StubServer): the rating and the rewards. The rating's places
 * follow the points; each user's rewards carry an is_new mark the user clears.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.ratingRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/rating" to { r ->
        withUser(r) {
            ok(JsonArray().apply {
                data.getAsJsonArray("rating").map { it.asJsonObject }.sortedByDescending { it["points"].asInt }
                    .forEachIndexed { index, user -> add(user.deepCopy().apply { addProperty("place", index + 1) }) }
            })
        }
    },
    "GET /api/rewards" to { r -> withUser(r) { user -> ok(rewardsOf(r.query["user_id"] ?: user["id"].asString)) } },
    "POST /api/rewards/is-new" to { r ->
        withUser(r) { user ->
            val ids = r.obj().getAsJsonArray("ids")?.map { it.asInt }.orEmpty()
            rewardsOf(user["id"].asString).map { it.asJsonObject }.filter { it["id"].asInt in ids }.forEach { it.addProperty("is_new", false) }
            ok(JsonObject())
        }
    }
)

private fun StubServer.rewardsOf(userId: String): JsonArray = data.getAsJsonObject("rewards").getAsJsonArray(userId) ?: JsonArray()
