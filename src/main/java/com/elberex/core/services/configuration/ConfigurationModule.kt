package com.elberex.core.services.configuration

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One module of the company's configuration: its server [id], its [key] (e.g. "messages") and
 * its [type] (several modules may share one, e.g. "learning_programs"), and whether the user may
 * open it.
 */
class ConfigurationModule(
    val id: Int,
    val key: String,
    val type: String,
    @SerializedName("is_available") val isAvailable: Boolean
) : Serializable
