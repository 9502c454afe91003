package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.ApiFile
import java.io.Serializable

/**
 * A video's files in high and standard quality.
 */
class VideoQualityDto(val hd: ApiFile?, val sd: ApiFile?) : Serializable
