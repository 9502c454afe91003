package com.elberex.core.data.api.dto.training

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to the update check: the newest version and where its package lies.
 */
class UploadUrlDto(
    @SerializedName("version") val version: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("filesize") val filesize: Long,
    @SerializedName("image") val image: String?,
    @SerializedName("description") val description: String?
)
