/*
 * Part of the backend stub (see StubServer): the knowledge base (info module). Catalogues and
 * materials come from "info" of stubs/stub-data-info.json, with each user's statistic: new until
 * the user's opening date arrives (kept in "info_views"), favourite while the favourites hold it.
 * The catalogues' files ("info_files") are served under /files/ with the others.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.infoRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    data.getAsJsonObject("info_files")?.entrySet()?.forEach { (name, file) -> data.getAsJsonObject("files").add(name, file) }
    return mapOf(
        "GET /api/infos/categories" to { r -> withUser(r) { user -> ok(infoItems("categories", user, false)) } },
        "GET /api/infos/materials" to { r -> withUser(r) { user -> ok(infoItems("materials", user, true)) } },
        "POST /api/infos/statistic" to { r ->
            withUser(r) { user ->
                val views = infoViews(user)
                listOf("categories", "materials").forEach { type ->
                    r.obj().getAsJsonArray(type)?.forEach {
                        views.getAsJsonObject(type).add(it.asJsonObject["id"].asString, it.asJsonObject["view_date"])
                    }
                }
                ok(views)
            }
        }
    )
}

/** The user's opening dates by type and id. */
private fun StubServer.infoViews(user: JsonObject): JsonObject {
    val all = data.getAsJsonObject("info_views")
    val login = user["login"].asString
    if (!all.has(login)) all.add(login, JsonObject().apply { add("categories", JsonObject()); add("materials", JsonObject()) })
    return all.getAsJsonObject(login)
}

/** The catalogues or materials, each with the user's statistic. */
private fun StubServer.infoItems(type: String, user: JsonObject, withFavorite: Boolean): JsonArray {
    val views = infoViews(user).getAsJsonObject(type)
    val favorites = data.getAsJsonArray("favorites").map { it.asJsonObject }
        .filter { it["entity_type"].asString == "info" }.map { it["entity_id"].asInt }
    return JsonArray().apply {
        data.getAsJsonObject("info").getAsJsonArray(type).forEach { seed ->
            val item = seed.asJsonObject.deepCopy()
            val id = item["id"].asInt
            val viewDate = views[id.toString()]
            item.add("statistic", JsonObject().apply {
                addProperty("is_new", item.remove("is_new").asBoolean && viewDate == null)
                addProperty("view_date", viewDate?.asLong ?: 0)
                if (withFavorite) addProperty("is_favorite", id in favorites)
            })
            add(item)
        }
    }
}
