/*
 * Part of the backend stub (see StubServer): the learning programs' calls. The programs, with
 * their sections, materials and longread pages, come from "learning_programs", each marked
 * favourite by the favourites stored; the user's statistics from "learning_program_statistics",
 * where the material results sent are kept and each program's statistic is worked out from its
 * materials'. The pages' files ("learning_program_files") join the served files.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.learningProgramsRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    data.getAsJsonObject("learning_program_files")?.entrySet()?.forEach { (name, file) -> data.getAsJsonObject("files").add(name, file) }
    return mapOf(
        "GET /api/learning-programs" to { r -> withUser(r) { ok(learningPrograms(r.query["module_id"])) } },
        "GET /api/learning-programs/statistics" to { r -> withUser(r) { ok(programStatistics()) } },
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

/**
 * Each program's statistic worked out from its materials' statistics, as the server does when one
 * of them changes: the materials and those completed, their percent, and the latest change as its
 * updatedAt. The program's row in the results follows the percent.
 */
internal fun StubServer.programStatistics(): JsonObject {
    val statistics = data.getAsJsonObject("learning_program_statistics")
    val materials = statistics.getAsJsonArray("materials").map { it.asJsonObject }.associateBy { it["id"].asInt }
    statistics.getAsJsonArray("programs").map { it.asJsonObject }.forEach { program ->
        val ids = data.getAsJsonArray("learning_programs").map { it.asJsonObject }.filter { it["id"] == program["id"] }
            .flatMap { it.getAsJsonArray("sections").orEmpty() }.flatMap { it.asJsonObject.getAsJsonArray("materials").orEmpty() }
            .map { it.asJsonObject["id"].asInt }
        val own = ids.mapNotNull { materials[it] }
        val completed = own.count { it["status"]?.takeIf { status -> !status.isJsonNull }?.asString == "completed" }
        val percent = if (ids.isEmpty()) 0 else completed * 100 / ids.size
        program.addProperty("materialsCount", ids.size)
        program.addProperty("completedCount", completed)
        program.addProperty("percent", percent)
        program.addProperty("updatedAt", (own.map { it["updatedAt"].asLong } + program["updatedAt"].asLong).max())
        data.getAsJsonArray("results").map { it.asJsonObject }.filter { it["type"].asString == "LearningPrograms" && it["id"] == program["id"] }
            .forEach { it.addProperty("currentTurn", percent) }
    }
    return statistics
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
