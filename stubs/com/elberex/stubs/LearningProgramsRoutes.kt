/*
 * Part of the backend stub (see StubServer): the learning programs' calls. The programs, with
 * their sections, materials and longread pages, come from "learning_programs", each marked
 * favourite by the favourites stored; the user's statistics from "learning_program_statistics",
 * where the material results sent are kept. The pages' files ("learning_program_files") join the
 * served files.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.learningProgramsRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    data.getAsJsonObject("learning_program_files")?.entrySet()?.forEach { (name, file) -> data.getAsJsonObject("files").add(name, file) }
    return mapOf(
        "GET /api/learning-programs" to { r -> withUser(r) { ok(learningPrograms(r.query["module_id"])) } },
        "GET /api/learning-programs/statistics" to { r -> withUser(r) { ok(data["learning_program_statistics"]) } },
        "POST /api/learning-programs/statistics" to { r -> withUser(r) { ok(saveMaterialStatistics(r)) } }
    )
}

private fun StubServer.learningPrograms(moduleId: String?) = JsonArray().apply {
    val favorites = data.getAsJsonArray("favorites").map { it.asJsonObject }
        .filter { it["entity_type"].asString == "learning_program" }.map { it["entity_id"].asInt }
    data.getAsJsonArray("learning_programs").map { it.asJsonObject }
        .filter { moduleId == null || it["module_id"].asString == moduleId }
        .forEach { add(it.deepCopy().apply { addProperty("isFavorite", if (it["id"].asInt in favorites) 1 else 0) }) }
}

/** Each result sent replaces the material's; its pages read join those it had. */
private fun StubServer.saveMaterialStatistics(r: StubServer.Request): JsonArray {
    val materials = data.getAsJsonObject("learning_program_statistics").getAsJsonArray("materials")
    r.body?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }?.forEach { sent ->
        val old = materials.map { it.asJsonObject }.firstOrNull { it["id"] == sent["id"] }
        val pages = JsonArray()
        (old?.getAsJsonArray("updatedPages").orEmpty() + sent.getAsJsonArray("updatedPages").orEmpty())
            .associateBy { it.asJsonObject["uuid"].asString }.values.forEach { pages.add(it) }
        old?.let { materials.remove(it) }
        materials.add((old ?: JsonObject()).deepCopy().apply {
            sent.entrySet().forEach { (key, value) -> add(key, value) }
            add("updatedPages", pages)
        })
    }
    return materials
}

private fun JsonArray?.orEmpty() = this?.toList().orEmpty()
