/*
 * Decodes one widget as WidgetRaw, first rewriting the data of favorites widgets so the data
 * deserializer can recognise it. The incoming JsonObject is changed in place.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.utils.json
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

internal class WidgetDeserializer(
        private val gson: () -> Gson
) : JsonDeserializer<Widget> {

    override fun deserialize(
            jsonElement: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): Widget {
        val jsonObject = jsonElement.asJsonObject
        // Requires a "type" member. For example, type "favorites" with data [..] becomes data
        // {"favorites": [..]}, which the "favorites" key check then routes to FavoritesData.
        when (jsonObject.get("type").asString) {
            favorites -> moveToData(jsonObject, favorites)
        }
        return gson().fromJson(jsonObject, WidgetRaw::class.java)
    }

    // Wraps an array "data" into an object under the given key
    private fun moveToData(jsonObject: JsonObject, name: String) {
        val dataJsonElement = jsonObject.get("data")
        val oldDataJsonElement = dataJsonElement.deepCopy()
        // Data that is not an array is left as it is.
        if (dataJsonElement.isJsonArray) {
            jsonObject.remove("data")
            jsonObject.add("data", json {
                name to oldDataJsonElement
            })
        }
    }
}
