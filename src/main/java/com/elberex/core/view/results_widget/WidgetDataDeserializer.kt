/*
 * Chooses the concrete WidgetData class for a widget's data by looking for telltale keys, then
 * decodes it with the supplied Gson. Arrays are typed by their first element only, and objects by
 * the first key found in a fixed order. Anything that is neither an array nor an object yields an
 * empty WidgetData.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class WidgetDataDeserializer(private val gson: () -> Gson) : JsonDeserializer<WidgetData> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WidgetData {
        return when {
            json is JsonArray -> {
                // An empty array, a first element that is not an object, or a first object with
                // none of the keys all leave this empty WidgetList.
                var result = WidgetList<Any>()
                if (json.size() != 0) {
                    val firstObject = json[0] as? JsonObject
                    if (firstObject != null) {
                        result = when {
                            // Checked in order, so an element holding both "entity_id" and
                            // "amount" becomes MonthFocus.
                            firstObject.has("entity_id") -> {
                                gson().fromJson(json, object : TypeToken<WidgetList<MonthFocus>>() {}.type)
                            }
                            firstObject.has("amount") -> gson().fromJson(json, object : TypeToken<WidgetList<KpiInfoDto>>() {}.type)
                            firstObject.has("comment") -> gson().fromJson(json, object : TypeToken<WidgetList<PersonalDataStatus>>() {}.type)
                            else -> result
                        }
                    }
                }
                result
            }

            // The first matching key wins: an object with both "users" and "badges" becomes
            // MyTeamData, and "image" is only tried after six more specific keys.
            json is JsonObject -> when {
                json.has("users") -> gson().fromJson(json, MyTeamData::class.java)
                json.has("badges") -> gson().fromJson(json, RewardData::class.java)
                json.has("trainings") -> gson().fromJson(json, TrainingData::class.java)
                json.has("learning_programs") -> gson().fromJson(json, LearningProgramData::class.java)
                json.has("tests") -> gson().fromJson(json, TestData::class.java)
                json.has("place") -> gson().fromJson(json, RatingData::class.java)
                json.has("image") -> gson().fromJson(json, ContinueData::class.java)
                json.has("discovers") -> gson().fromJson(json, DiscoverData::class.java)
                json.has("info_string") -> gson().fromJson(json, KpiInformation::class.java)
                json.has("comment") -> gson().fromJson(json, PersonalDataStatus::class.java)
                json.has("total_amount") -> gson().fromJson(json, KpiInfoDto::class.java)
                json.has("favorites") -> gson().fromJson(json, FavoritesData::class.java)
                else -> object : WidgetData {}
            }

            else -> object : WidgetData {}
        }
    }
}
