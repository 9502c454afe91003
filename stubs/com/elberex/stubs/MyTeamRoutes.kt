/*
 * Part of the backend stub (see StubServer): the my-team module's calls, answered from
 * stub-data-myteam.json for the employees whose "manager_id" is the logged-in user. A learning
 * program's progress is worked out from the employee's progress on the program's materials.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StubServer.myTeamRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/my-team/users" to { r ->
        withUser(r) { user ->
            val groups = r.query["groups"]?.split(',')?.map { it.toInt() }.orEmpty()
            ok(employees(user).filter { e -> groups.all { e.ids("groups").contains(it) } }.toJsonArray { e ->
                JsonObject().apply {
                    add("id", e["id"]); add("name", e["name"]); add("image", null)
                    add("groups", myTeamGroups().filter { it["id"].asInt in e.ids("groups") }.toJsonArray { it["name"] })
                }
            })
        }
    },
    "GET /api/my-team/groups" to { r -> withUser(r) { ok(data["myteam_groups"]) } },
    "GET /api/my-team/materials" to { r ->
        withUser(r) { user ->
            val employee = r.query["user_id"]?.let { id -> employees(user).firstOrNull { it["id"].asString == id } ?: return@withUser noEmployee() }
            val materials = if (employee == null) materials() else materials().filter { it["type"].asString == "learning_programs" }
            ok(materials.toJsonArray { m ->
                JsonObject().apply {
                    add("id", m["id"]); add("type", m["type"]); add("name", m["name"]); add("image", m["image"])
                    employee?.let { progress(it, m).let { p -> add("status", p["status"]); add("percent", p["percent"]) } }
                }
            })
        }
    },
    "GET /api/my-team/program" to { r ->
        withUser(r) { user ->
            val employee = employees(user).firstOrNull { it["id"].asString == r.query["user_id"] } ?: return@withUser noEmployee()
            val program = materials().firstOrNull { it["id"].asString == r.query["program_id"] } ?: return@withUser noMaterial()
            ok(JsonObject().apply {
                listOf("name", "description", "image").forEach { add(it, program[it]) }
                add("percent", progress(employee, program)["percent"])
                add("sections", program.getAsJsonArray("sections").map { it.asJsonObject }.toJsonArray { section ->
                    JsonObject().apply {
                        add("name", section["name"]); add("description", section["description"])
                        add("materials", section.ids("materials").mapNotNull { id -> materials().firstOrNull { it["id"].asInt == id } }.toJsonArray { m ->
                            JsonObject().apply { add("id", m["id"]); add("type", m["type"]); add("name", m["name"]); add("status", progress(employee, m)["status"]) }
                        })
                    }
                })
            })
        }
    },
    "GET /api/my-team/material-employees" to { r ->
        withUser(r) { user ->
            val material = materials().firstOrNull { it["id"].asString == r.query["id"] && it["type"].asString == r.query["type"] } ?: return@withUser noMaterial()
            ok(JsonObject().apply {
                add("material", material)
                add("users", employees(user).toJsonArray { e ->
                    JsonObject().apply {
                        listOf("id", "name", "order", "last_active").forEach { add(it, e[it]) }
                        add("progress", progress(e, material))
                    }
                })
            })
        }
    }
)

private fun StubServer.employees(manager: JsonObject) =
    data.getAsJsonArray("myteam_employees").map { it.asJsonObject }.filter { it["manager_id"] == manager["id"] }

private fun StubServer.materials() = data.getAsJsonArray("myteam_materials").map { it.asJsonObject }

private fun StubServer.myTeamGroups() = data.getAsJsonArray("myteam_groups").map { it.asJsonObject }

private fun JsonObject.ids(key: String) = getAsJsonArray(key).map { it.asInt }

private fun <T> List<T>.toJsonArray(item: (T) -> JsonElement?) = JsonArray().also { array -> forEach { array.add(item(it)) } }

/** A program's progress: its materials finished ("completed" or "success") out of all of them. */
private fun StubServer.progress(employee: JsonObject, material: JsonObject): JsonObject {
    val own = employee.getAsJsonObject("progress")
    if (material["type"].asString != "learning_programs") {
        return own[material["id"].asString]?.asJsonObject ?: JsonObject().apply { addProperty("status", "not_started") }
    }
    val ids = material.getAsJsonArray("sections").flatMap { it.asJsonObject.ids("materials") }
    val statuses = ids.map { own[it.toString()]?.asJsonObject?.get("status")?.asString }
    val done = statuses.count { it == "completed" || it == "success" }
    return JsonObject().apply {
        addProperty("status", if (done == ids.size) "completed" else if (statuses.all { it == null }) "not_started" else "in_progress")
        addProperty("percent", if (ids.isEmpty()) 0 else done * 100 / ids.size)
        addProperty("points", done)
        addProperty("max_points", ids.size)
    }
}

private fun StubServer.noEmployee() = error(404, 4404, "No such employee in your team")

private fun StubServer.noMaterial() = error(404, 4405, "No such material")
