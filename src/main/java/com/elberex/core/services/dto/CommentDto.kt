package com.elberex.core.services.dto

import com.google.gson.annotations.SerializedName

/**
 * A comment of a thread as the server gives it; times in seconds, [isNew] 1 for a comment the
 * user has not seen.
 */
class CommentDto(
    val id: Int,
    @SerializedName("send_time") val sendTime: Long?,
    val text: String?,
    @SerializedName("is_new") private val new: Int?,
    val user: User?
) {
    /**
     * Kept as the server's Int rather than a Boolean: 1 means new, and null when the server leaves
     * the key out.
     */
    fun isNew(): Int? = new

    /**
     * The author; [type] "admin" for the company's administrator, [avatar] an image url.
     */
    class User(val id: Int?, val type: String?, val name: String?, val avatar: String?)
}
