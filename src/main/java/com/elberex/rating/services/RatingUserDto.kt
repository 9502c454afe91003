package com.elberex.rating.services

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * A user's place in the rating.
 */
class RatingUserDto(
    val place: Int,
    @SerializedName("user_id") val userId: Int,
    val name: String?,
    val points: Int,
    val avatar: Image?
)
