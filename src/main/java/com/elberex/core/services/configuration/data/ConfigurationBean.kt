package com.elberex.core.services.configuration.data

import com.elberex.core.services.configuration.ConfigurationModule
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills these fields by name; the annotated ones map snake_case keys. Serializable lets the
 * bean travel in a Bundle or Intent. Parts the server leaves out are null.
 */
class ConfigurationBean(
    val company: ConfigurationCompanyBean?,
    val groups: ConfigurationGroupsBean?,
    val support: ConfigurationSupportBean?,
    val settings: HashMap<String, String>?,
    @SerializedName("is_registration_available")
    val isRegistrationAvailable: Int,
    val authTypes: List<AuthTypeDto>?,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("password_policy_collection")
    val passwordPolicy: ArrayList<PasswordPolicyDTO>?,
    val modules: List<ConfigurationModule>?,
    val branding: ConfigurationBrandingBean?
) : Serializable
