/*
 * Part of the backend stub (see StubServer): the messages module's calls. Each thread of
 * "message_threads" (stub-data-messages.json) is a message's comments, read by pages; a comment
 * is new for a user not in its "read_by".
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject

private const val COMMENTS_PAGE = 20

internal fun StubServer.messagesRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    val threads = data.getAsJsonObject("message_threads")
    return threads.keySet().flatMap { id ->
        val comments = threads.getAsJsonArray(id)
        listOf(
            "GET /api/messages/$id/comments" to { r: StubServer.Request -> withUser(r) { user -> commentsPage(comments, user, r.query["offset"]?.toIntOrNull()) } },
            "POST /api/messages/$id/comments" to { r: StubServer.Request -> withUser(r) { user -> addComment(comments, user, r.obj()["text"]?.asString.orEmpty()) } },
            "POST /api/messages/$id/comments/viewed" to { r: StubServer.Request ->
                withUser(r) { user ->
                    val ids = r.obj().getAsJsonArray("ids")?.map { it.asInt }.orEmpty()
                    comments.map { it.asJsonObject }.filter { it["id"].asInt in ids }.forEach { it.getAsJsonArray("read_by").add(user["id"]) }
                    ok(JsonObject())
                }
            }
        )
    }.toMap() + mapOf(
        "POST /api/messages/read" to { r -> withUser(r) { data.getAsJsonArray("messages_read").addAll(r.obj().getAsJsonArray("ids")); ok(JsonObject()) } }
    )
}

/** Without an offset, the last page. */
private fun StubServer.commentsPage(comments: JsonArray, user: JsonObject, offset: Int?): StubServer.Answer {
    val total = comments.size()
    val from = (offset ?: (total - COMMENTS_PAGE)).coerceIn(0, maxOf(total, 0))
    val page = JsonArray()
    comments.drop(from).take(COMMENTS_PAGE).forEach { page.add(commentOut(it.asJsonObject, user)) }
    return ok(JsonObject().apply {
        add("comments", page)
        add("meta", JsonObject().apply {
            add("pagination", JsonObject().apply {
                addProperty("offset", from); addProperty("limit", COMMENTS_PAGE); addProperty("totalCount", total)
            })
        })
    })
}

private fun StubServer.commentOut(comment: JsonObject, user: JsonObject) = JsonObject().apply {
    addProperty("id", comment["id"].asInt)
    add("send_time", comment["send_time"])
    add("text", comment["text"])
    addProperty("is_new", if (comment.getAsJsonArray("read_by").contains(user["id"])) 0 else 1)
    val authorId = comment["user_id"].asInt
    val admin = data.getAsJsonObject("message_admin")
    add("user", if (authorId == admin["id"].asInt) admin else users().firstOrNull { it["id"].asInt == authorId }?.let { author ->
        JsonObject().apply {
            addProperty("id", authorId); addProperty("type", "user")
            addProperty("name", "${author["first_name"].asString} ${author["last_name"].asString}")
            add("avatar", author.getAsJsonObject("avatar")?.getAsJsonObject("origin")?.get("url") ?: JsonNull.INSTANCE)
        }
    } ?: JsonNull.INSTANCE)
}

private fun StubServer.addComment(comments: JsonArray, user: JsonObject, text: String): StubServer.Answer {
    if (text.isBlank()) return error(400, 400, "Empty message")
    val comment = JsonObject().apply {
        addProperty("id", (comments.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1)
        addProperty("send_time", System.currentTimeMillis() / 1000)
        addProperty("text", text)
        add("user_id", user["id"])
        add("read_by", JsonArray().apply { add(user["id"]) })
    }
    comments.add(comment)
    return ok(commentOut(comment, user))
}
