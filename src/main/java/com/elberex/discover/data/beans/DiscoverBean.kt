package com.elberex.discover.data.beans

import com.google.gson.annotations.SerializedName

/**
 * A discover video: its files in SD ([content]) and HD ([contentHd]) with their sizes in bytes.
 */
class DiscoverBean(
    val id: Int,
    val title: String?,
    /** The name analytics know it by. */
    val name: String?,
    val content: String?,
    val size: Long,
    @SerializedName("content_hd") val contentHd: String?,
    @SerializedName("size_hd") val sizeHd: Long,
    @SerializedName("is_viewed") val isViewed: Boolean
)
