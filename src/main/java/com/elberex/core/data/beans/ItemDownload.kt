package com.elberex.core.data.beans

import com.elberex.core.data.api.Image
import com.elberex.downloadable.Downloadable

/**
 * A module's material as the downloads table should know it.
 */
class ItemDownload(
    val id: EntityKey,
    val name: String,
    val moduleId: Int,
    val image: Image?,
    val downloadable: Downloadable?,
    val updatedAt: Long?
)
