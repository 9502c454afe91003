/*
 * Copies the version, address and size from the update answer into a serializable bean; a null
 * address becomes empty.
 */
package com.elberex.core.data.beans

import com.elberex.core.data.api.dto.training.UploadUrlDto
import java.io.Serializable

/**
 * An application update the server offers.
 */
class UpdateApkBean(dto: UploadUrlDto) : Serializable {
    val version: String? = dto.version
    val url: String = dto.url.orEmpty()
    val filesize: Long = dto.filesize
}
