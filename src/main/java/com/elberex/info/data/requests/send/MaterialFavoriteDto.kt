/*
 * Gson payload for a material's favourite state. The secondary constructor turns the statistic's
 * Boolean into 1 or 0, sent under is_favorite.
 */
package com.elberex.info.data.requests.send

import com.elberex.info.data.local.InfoMaterialStatistic
import com.google.gson.annotations.SerializedName

class MaterialFavoriteDto(var id: Int, @SerializedName("is_favorite") var isFavorite: Int){

    constructor(infoMaterialStatistic: InfoMaterialStatistic) : this(infoMaterialStatistic.id, if (infoMaterialStatistic.isFavorite) 1 else 0)
}
