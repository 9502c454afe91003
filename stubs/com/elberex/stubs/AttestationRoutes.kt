/*
 * Part of the backend stub (see StubServer): the attestation calls. Tests, interviews and the
 * user's results come from the "attestation" data; the results sent are checked against the tests
 * and interviews, kept, and counted into the results. Question images are served from "content".
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal fun StubServer.attestationRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    val attestation = { data.getAsJsonObject("attestation") }
    return mapOf(
        "GET /api/attestation/tests" to { r ->
            withUser(r) {
                ok(JsonObject().apply { add("settings", attestation()["settings"]); add("tests", attestation()["tests"]) })
            }
        },
        "GET /api/attestation/interviews" to { r -> withUser(r) { ok(attestation()["interviews"]) } },
        "GET /api/attestation/results" to { r -> withUser(r) { ok(attestation()["results"]) } },
        "POST /api/attestation/statistics" to { r -> withUser(r) { attestationStatistics(attestation(), r.obj()) } },
        "POST /api/competencies/statistics" to { r ->
            withUser(r) {
                r.body?.takeIf { it.isJsonArray }?.asJsonArray?.let { attestation().getAsJsonArray("competencies_statistics").addAll(it) }
                ok(JsonPrimitive(true))
            }
        },
        "GET /api/attestation/content" to { r ->
            val file = attestation().getAsJsonObject("content")[r.query["file"]]?.asJsonObject
            if (file == null) error(404, 404, "No file ${r.query["file"]}")
            else ok(JsonPrimitive(file["text"].asString.repeat(file["repeat"].asInt)))
        }
    )
}

/** Takes results only of known tests and interviews; each test result is one more attempt. */
private fun StubServer.attestationStatistics(attestation: JsonObject, sent: JsonObject): StubServer.Answer {
    val tests = sent.getAsJsonArray("tests") ?: JsonArray()
    val interviews = sent.getAsJsonArray("interviews") ?: JsonArray()
    fun known(kind: String, id: Int) = attestation.getAsJsonArray(kind).any { it.asJsonObject["id"].asInt == id }
    tests.map { it.asJsonObject["test_id"].asInt }.firstOrNull { !known("tests", it) }
        ?.let { return error(404, 4040, "No test $it") }
    interviews.map { it.asJsonObject["interview_id"].asInt }.firstOrNull { !known("interviews", it) }
        ?.let { return error(404, 4040, "No interview $it") }
    val results = attestation.getAsJsonObject("results")
    tests.map { it.asJsonObject }.forEach { stat ->
        val served = results.getAsJsonArray("tests")
        val old = served.firstOrNull { it.asJsonObject["test_id"] == stat["test_id"] }?.asJsonObject
        old?.let { served.remove(it) }
        served.add(JsonObject().apply {
            listOf("test_id", "points", "percent", "is_checking", "finished_at").forEach { add(it, stat[it]) }
            addProperty("attempts", (old?.get("attempts")?.asInt ?: 0) + 1)
        })
    }
    interviews.map { it.asJsonObject }.forEach { stat ->
        val served = results.getAsJsonArray("interviews")
        served.firstOrNull { it.asJsonObject["interview_id"] == stat["interview_id"] }?.let { served.remove(it) }
        served.add(JsonObject().apply { add("interview_id", stat["interview_id"]); add("finished_at", stat["finished_at"]) })
    }
    attestation.getAsJsonArray("statistics").add(sent)
    return ok(JsonPrimitive(true))
}
