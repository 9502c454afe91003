/*
 * Part of the backend stub (see StubServer): the discover module's calls. The videos come from
 * stub-data-discover.json; their file is a small MP4 this code makes at start (a file-type box
 * and an empty media box). A view mark sets the video's "is_viewed" and is kept under
 * "discover_views".
 */
package com.elberex.stubs

import com.google.gson.JsonObject
import java.nio.ByteBuffer
import java.util.Base64

internal fun StubServer.discoverRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    val video = ByteBuffer.allocate(32)
        .putInt(24).put("ftyp".toByteArray()).put("isom".toByteArray()).putInt(512).put("isommp41".toByteArray())
        .putInt(8).put("mdat".toByteArray())
        .array()
    data.getAsJsonObject("files").add("discover.mp4", JsonObject().apply { addProperty("base64", Base64.getEncoder().encodeToString(video)) })
    return mapOf(
        "GET /api/discovers" to { r -> withUser(r) { ok(data["discovers"]) } },
        "POST /api/discovers/view" to { r ->
            withUser(r) { user ->
                val id = r.obj()["id"]?.asInt
                val item = data.getAsJsonArray("discovers").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
                if (item == null) {
                    error(404, 404, "No video $id")
                } else {
                    item.addProperty("is_viewed", true)
                    data.getAsJsonArray("discover_views").add(JsonObject().apply { add("login", user["login"]); addProperty("id", id) })
                    ok(item)
                }
            }
        }
    )
}
