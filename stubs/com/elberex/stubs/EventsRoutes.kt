/*
 * Part of the backend stub (see StubServer): the events' calls. An event's user_status is the
 * user's application (event_applications, per user): a sign-up puts it under consideration when
 * the event confirms visits, else accepts it; "places" > 0 limits the applications. Fetching an
 * event's details records it as seen by the user (event_views, per user), and it is served with
 * is_new 0 from then on.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.eventsRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/events" to { r ->
        withUser(r) { user ->
            ok(JsonArray().apply { events().filter { it["tab"].asString == r.query["tab"] }.forEach { add(eventFor(it, user)) } })
        }
    },
    "GET /api/event" to { r ->
        withUser(r) { user ->
            val event = events().firstOrNull { it["id"].asInt == r.query["id"]?.toIntOrNull() } ?: return@withUser error(404, 8004, "No such event")
            ofUser("event_views", user["id"].asString).addProperty(event["id"].asString, true)
            ok(eventFor(event, user))
        }
    },
    "POST /api/events/sign-up" to { r -> withUser(r) { user -> signUp(r, user) } }
)

private fun StubServer.events() = data.getAsJsonArray("events").map { it.asJsonObject }

private fun StubServer.applications(userId: String) = ofUser("event_applications", userId)

private fun StubServer.ofUser(key: String, userId: String): JsonObject {
    val all = data.getAsJsonObject(key)
    if (!all.has(userId)) all.add(userId, JsonObject())
    return all.getAsJsonObject(userId)
}

private fun StubServer.applicationsCount(eventId: Int) =
    data.getAsJsonObject("event_applications").entrySet().count { it.value.asJsonObject.has(eventId.toString()) }

private fun StubServer.eventFor(event: JsonObject, user: JsonObject) = event.deepCopy().apply {
    val id = event["id"].asInt
    addProperty("user_status", applications(user["id"].asString)[id.toString()]?.asInt ?: 0)
    if (ofUser("event_views", user["id"].asString).has(id.toString())) addProperty("is_new", 0)
    val places = event["places"].asInt
    addProperty("is_limit_reached", if (places > 0 && applicationsCount(id) >= places) 1 else 0)
    remove("places")
}

private fun StubServer.signUp(r: StubServer.Request, user: JsonObject): StubServer.Answer {
    val event = events().firstOrNull { it["id"].asInt == r.obj()["id"]?.asInt } ?: return error(404, 8004, "No such event")
    val applications = applications(user["id"].asString)
    val id = event["id"].asString
    if (applications.has(id)) return error(400, 8001, "You have already applied")
    val now = System.currentTimeMillis() / 1000
    val registerEnd = event["register_end_date"].asLong
    if (event["without_date"].asInt == 0 && registerEnd in 1 until now) return error(400, 8002, "Registration is closed")
    if (eventFor(event, user)["is_limit_reached"].asInt == 1) return error(400, 8003, "No places left")
    applications.addProperty(id, if (event["confirm_visit"].asInt == 1) 1 else 2)
    return ok(eventFor(event, user))
}
