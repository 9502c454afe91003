package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The company the app works for. */
class ConfigurationCompanyBean(val id: Int, val name: String?) : Serializable

/** The company's own names of the user group kinds; null where the app's default name stands. */
class ConfigurationGroupsBean(
    val region: String?,
    val city: String?,
    val assignment: String?,
    val department: String?,
    val position: String?,
    val role: String?,
    val team: String?
) : Serializable

/** How users reach the company's support. */
class ConfigurationSupportBean(
    val mail: String?,
    val phone: String?,
    val faq: String?,
    val telegram: String?,
    @SerializedName("intercom_app_id") val intercomAppId: String?,
    @SerializedName("intercom_key") val intercomKey: String?
) : Serializable

/** The company's web address for links to materials. */
class ConfigurationBrandingBean(val domain: String?) : Serializable

/** A way of logging in the company offers ("login", "oauth2", ...). */
class AuthTypeDto(
    val type: String?,
    val id: Int,
    val title: String?,
    val uri: String?,
    @SerializedName("redirect_uri") val redirectUri: String?
) : Serializable

/** One rule a new password must keep, e.g. type "min_length" with value 8. */
class PasswordPolicyDTO(val type: String?, val value: Int?) : Serializable
