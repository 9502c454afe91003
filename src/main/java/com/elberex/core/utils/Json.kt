package com.elberex.core.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Builds a JSON object: `json { "name" to element }`.
 */
fun json(init: JsonObjectBuilder.() -> Unit): JsonObject = JsonObjectBuilder().apply(init).jsonObject

class JsonObjectBuilder {
    val jsonObject = JsonObject()

    /**
     * Adding a name that is already present replaces its earlier value.
     */
    infix fun String.to(value: JsonElement) = jsonObject.add(this, value)
}
