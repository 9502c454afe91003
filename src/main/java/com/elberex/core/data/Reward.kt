package com.elberex.core.data

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A reward (badge) given to the user; received in seconds.
 */
@DatabaseTable(tableName = "rewards")
class Reward(
    @DatabaseField(id = true) var id: Int = 0,
    @DatabaseField var name: String? = null,
    @DatabaseField var description: String? = null,
    @DatabaseField(dataType = DataType.SERIALIZABLE) var image: Image? = null,
    @DatabaseField @SerializedName("category_id") var categoryId: Int = 0,
    @DatabaseField var points: Int = 0,
    @DatabaseField @SerializedName("received_at") var receivedAt: Long = 0,
    @DatabaseField @SerializedName("is_new") var isNew: Boolean = false
) : Serializable
