/*
 * Part of the backend stub (see StubServer): the learn module's calls. The trainings come from
 * stub-data-learn.json; their content packages are zips this code builds at start: an HTML
 * course (index.html) and a SCORM 1.2 course (imsmanifest.xml and a page that talks to the
 * player's API). SCORM progress sent is stored per training under "scorm_progress".
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal fun StubServer.learnRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> {
    val files = data.getAsJsonObject("files")
    files.add("course_html.zip", zipFile(mapOf(
        "index.html" to "<html><head><title>Safety basics</title></head><body><h1>Safety basics</h1>" +
            "<p>Keep the exits clear.</p></body></html>"
    )))
    files.add("course_scorm.zip", zipFile(mapOf(
        "imsmanifest.xml" to "<manifest identifier=\"sales\"><resources><resource identifier=\"r1\" type=\"webcontent\" " +
            "adlcp:scormtype=\"sco\" href=\"lesson/start.html\"/></resources></manifest>",
        "lesson/start.html" to "<html><body><h1>Sales talk</h1><script>var api = parent.API; api.LMSInitialize(\"\");" +
            "api.LMSSetValue(\"cmi.core.lesson_status\", \"completed\"); api.LMSCommit(\"\");</script></body></html>"
    )))
    return mapOf(
        "GET /api/trainings" to { r -> withUser(r) { ok(data["trainings"]) } },
        "POST /api/trainings/scorm" to { r ->
            withUser(r) {
                val id = r.obj()["training_id"]?.asInt
                if (id == null || data.getAsJsonArray("trainings").none { it.asJsonObject["id"].asInt == id }) {
                    error(404, 404, "No training $id")
                } else {
                    val progress = data.getAsJsonObject("scorm_progress")
                    val messages = progress.getAsJsonArray(id.toString()) ?: JsonArray().also { progress.add(id.toString(), it) }
                    messages.add(r.obj()["message"])
                    ok(JsonObject().apply { addProperty("saved", true) })
                }
            }
        },
        "GET /api/reminders" to { r -> withUser(r) { ok(data["reminders"]) } }
    )
}

/** A zip of the named texts, as a stub file (base64). */
internal fun zipFile(entries: Map<String, String>) = JsonObject().apply {
    val bytes = ByteArrayOutputStream()
    ZipOutputStream(bytes).use { zip ->
        entries.forEach { (name, text) ->
            zip.putNextEntry(ZipEntry(name))
            zip.write(text.toByteArray())
            zip.closeEntry()
        }
    }
    addProperty("base64", Base64.getEncoder().encodeToString(bytes.toByteArray()))
}
