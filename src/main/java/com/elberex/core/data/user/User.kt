package com.elberex.core.data.user

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The logged-in user as the server describes them.
 */
class User(
    val id: Int,
    val login: String?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    val email: String?,
    val phone: String?,
    val avatar: Image?,
    /** The user's group of each kind (region, city, department, ...), by kind. */
    val groups: Map<String, String>?,
    val role: Role?,
    @SerializedName("is_email_verified") val isEmailVerified: Boolean,
    @SerializedName("allow_skip_materials") val allowSkipMaterials: Boolean,
    /** The name of the user's chief. */
    val chief: String?
) : Serializable {

    /**
     * Gson reads "user" and "manager". Any other text gives a null role rather than an error.
     */
    enum class Role {
        @SerializedName("user")
        USER,

        @SerializedName("manager")
        MANAGER
    }
}
