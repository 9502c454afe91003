/*
 * Part of the backend stub (see StubServer): tasks and the user's answers to them. Tasks are
 * served with their fields; answers are checked against the fields (required ones filled, values
 * fitting their type, the task's answer limit) and stored with their status, checking when the
 * task is reviewed, else completed. A refusal names the fields at fault in its error log.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

private const val PAGE_SIZE = 10
private const val CODE_TASK_UNAVAILABLE = 19001
private const val CODE_FIELD_UNAVAILABLE = 19002
private const val CODE_REQUIRED_FIELDS = 19003
private const val CODE_INVALID_VALUE = 19004
private const val CODE_LIMIT_REACHED = 19009

internal fun StubServer.tasksRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/tasks" to { r ->
        withUser(r) {
            val tasks = tasks()
            ok(page(tasks, r, "tasks").apply {
                getAsJsonObject("meta").addProperty("hasNew", tasks.count { it["isNew"].asInt == 1 })
            })
        }
    },
    "GET /api/task" to { r ->
        withUser(r) { task(r.query["id"])?.let { ok(JsonObject().apply { add("task", it) }) } ?: error(404, CODE_TASK_UNAVAILABLE, "No such task") }
    },
    "POST /api/task/validate" to { r ->
        withUser(r) {
            val task = task(r.obj()["taskId"]?.asString) ?: return@withUser refusal(CODE_TASK_UNAVAILABLE, "No such task")
            val field = task.getAsJsonArray("fields").map { it.asJsonObject }.firstOrNull { it["id"].asString == r.obj()["fieldId"]?.asString }
                ?: return@withUser refusal(CODE_FIELD_UNAVAILABLE, "No such field")
            if (fits(field, r.obj()["value"]?.asString.orEmpty())) ok(JsonPrimitive(1)) else refusal(CODE_INVALID_VALUE, "Invalid value")
        }
    },
    "POST /api/task/answers" to { r -> withUser(r) { user -> sendAnswers(user, r.obj()) } },
    "POST /api/task/viewed" to { r ->
        withUser(r) { user ->
            val task = task(r.query["id"]) ?: return@withUser error(404, CODE_TASK_UNAVAILABLE, "No such task")
            task.addProperty("isNew", 0)
            ok(countIsNew(user))
        }
    },
    "GET /api/task-answers" to { r ->
        withUser(r) { user ->
            val answers = answers(user).sortedByDescending { it["createdAt"].asLong }
            ok(page(answers.map { answerItem(it) }, r, "answers").apply {
                getAsJsonObject("meta").addProperty("hasChangedStatuses", answers.count { it["hasStatusChanged"].asInt == 1 })
            })
        }
    },
    "GET /api/task-answer" to { r ->
        withUser(r) { user ->
            val answer = answers(user).firstOrNull { it["id"].asString == r.query["id"] } ?: return@withUser error(404, 404, "No such answer")
            val task = task(answer["taskId"].asString)!!
            val values = answer.getAsJsonObject("answers")
            ok(JsonObject().apply {
                add("answer", JsonObject().apply {
                    add("status", answer["status"]); add("createdAt", answer["createdAt"])
                    addProperty("comment", answer["comment"]?.takeIf { !it.isJsonNull }?.asString.orEmpty())
                    add("task", answerTask(task))
                    add("fields", JsonArray().apply {
                        task.getAsJsonArray("fields").map { it.asJsonObject }.filter { values.has(it["id"].asString) }.forEach {
                            add(JsonObject().apply { add("name", it["name"]); add("value", values[it["id"].asString]) })
                        }
                    })
                })
            })
        }
    },
    "POST /api/task-answer/viewed" to { r ->
        withUser(r) { user ->
            answers(user).firstOrNull { it["id"].asString == r.query["id"] }?.addProperty("hasStatusChanged", 0)
            ok(countIsNew(user))
        }
    }
)

private fun StubServer.tasks() = data.getAsJsonArray("tasks").map { it.asJsonObject }

private fun StubServer.task(id: String?) = tasks().firstOrNull { it["id"].asString == id }

private fun StubServer.answers(user: JsonObject) =
    data.getAsJsonArray("task_answers").map { it.asJsonObject }.filter { it["login"] == user["login"] }

/** The page of the query's page number, with the page count in its meta. */
private fun page(items: List<JsonElement>, r: StubServer.Request, key: String): JsonObject {
    val page = r.query["page"]?.toIntOrNull() ?: 1
    return JsonObject().apply {
        add(key, JsonArray().apply { items.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { add(it) } })
        add("meta", JsonObject().apply {
            add("pagination", JsonObject().apply { addProperty("pagesCount", maxOf(1, (items.size + PAGE_SIZE - 1) / PAGE_SIZE)) })
        })
    }
}

/** A refusal the app reads from the answer's body; [log]: the ids of the fields at fault. */
private fun refusal(code: Int, message: String, log: List<String>? = null) = StubServer.Answer(200, JsonObject().apply {
    add("error", JsonObject().apply {
        addProperty("code", code); addProperty("message", message)
        log?.let { ids -> add("log", JsonArray().apply { ids.forEach { add(it.toInt()) } }) }
    })
})

private fun fits(field: JsonObject, value: String): Boolean = when (field["type"]?.asString) {
    "number" -> value.toDoubleOrNull() != null
    "email" -> Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value)
    "phone" -> Regex("\\+?[0-9 ()-]{5,}").matches(value)
    else -> true
}

private fun StubServer.sendAnswers(user: JsonObject, body: JsonObject): StubServer.Answer {
    val task = task(body["taskId"]?.asString) ?: return refusal(CODE_TASK_UNAVAILABLE, "No such task")
    if (task["isAnswersLimitReached"].asInt == 1) return refusal(CODE_LIMIT_REACHED, "The answer limit is reached")
    val values = body.getAsJsonObject("answers") ?: JsonObject()
    val fields = task.getAsJsonArray("fields").map { it.asJsonObject }
    val unknown = values.keySet().filter { id -> fields.none { it["id"].asString == id } }
    if (unknown.isNotEmpty()) return refusal(CODE_FIELD_UNAVAILABLE, "No such field", unknown)
    val value = { field: JsonObject -> values[field["id"].asString]?.asString.orEmpty() }
    val empty = fields.filter { it["isRequired"].asInt == 1 && value(it).isBlank() }.map { it["id"].asString }
    if (empty.isNotEmpty()) return refusal(CODE_REQUIRED_FIELDS, "Fill in the required fields", empty)
    val invalid = fields.filter { value(it).isNotEmpty() && !fits(it, value(it)) }.map { it["id"].asString }
    if (invalid.isNotEmpty()) return refusal(CODE_INVALID_VALUE, "Invalid values", invalid)

    val answers = data.getAsJsonArray("task_answers")
    answers.add(JsonObject().apply {
        addProperty("id", (answers.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1)
        add("login", user["login"]); add("taskId", task["id"])
        addProperty("status", if (task["isCheckRequired"].asInt == 1) "checking" else "completed")
        addProperty("createdAt", System.currentTimeMillis() / 1000)
        addProperty("hasStatusChanged", 0)
        add("answers", values)
    })
    val count = task["answersCount"].asInt + 1
    task.addProperty("answersCount", count)
    if (task["answersLimit"].asInt in 1..count) task.addProperty("isAnswersLimitReached", 1)
    return ok(JsonObject().apply { add("task", task) })
}

private fun StubServer.answerTask(task: JsonObject) = JsonObject().apply {
    add("id", task["id"]); add("name", task["name"]); add("isAnswersLimitReached", task["isAnswersLimitReached"])
}

private fun StubServer.answerItem(answer: JsonObject) = JsonObject().apply {
    add("id", answer["id"]); add("status", answer["status"]); add("createdAt", answer["createdAt"])
    add("hasStatusChanged", answer["hasStatusChanged"])
    addProperty("hasComment", if (answer["comment"]?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) 0 else 1)
    add("task", answerTask(task(answer["taskId"].asString)!!))
}

/** The user's is-new counts of tasks and answers, from the data; also the answer to a view. */
private fun StubServer.countIsNew(user: JsonObject): JsonObject = user.getAsJsonObject("is_new").apply {
    addProperty("tasks", tasks().count { it["isNew"].asInt == 1 })
    addProperty("task_answer_statuses", answers(user).count { it["hasStatusChanged"].asInt == 1 })
}
