package com.elberex.info.data.local

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The server's statistic of a catalogue: new for the user, and when the user last opened it
 * (seconds, 0 when never).
 */
@DatabaseTable(tableName = "info_category_statistic")
class InfoCategoryStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    /**
     * The providers' newCount queries filter on the column "isNew", which is taken from this
     * property's name. Renaming the property breaks them.
     */
    @SerializedName("is_new")
    @DatabaseField
    var isNew: Boolean = false

    @SerializedName("view_date")
    @DatabaseField
    var viewDate: Long = 0

    /**
     * The no-argument constructor stays, because ORMLite builds rows through it.
     */
    constructor(id: Int, isNew: Boolean, viewDate: Long) : this() {
        this.id = id
        this.isNew = isNew
        this.viewDate = viewDate
    }
}

/**
 * The server's statistic of a material, as for catalogues, and whether the user marked it favourite.
 */
@DatabaseTable(tableName = "info_material_statistic")
class InfoMaterialStatistic {

    @DatabaseField(id = true)
    var id: Int = 0

    /**
     * As for catalogues, InfoMaterialStatisticProvider.newCount filters on the column "isNew",
     * named after this property.
     */
    @SerializedName("is_new")
    @DatabaseField
    var isNew: Boolean = false

    @SerializedName("view_date")
    @DatabaseField
    var viewDate: Long = 0

    @SerializedName("is_favorite")
    @DatabaseField
    var isFavorite: Boolean = false
}

/**
 * A catalogue opened on the device: it is no longer new, whatever the server said.
 */
@DatabaseTable(tableName = "info_category_is_new")
class InfoCategoryIsNew(@DatabaseField(id = true) var id: Int = 0)

/**
 * When a catalogue was opened on the device (seconds), not yet sent.
 */
@DatabaseTable(tableName = "info_category_view_date")
class InfoCategoryViewDate(@DatabaseField(id = true) var id: Int = 0, @DatabaseField var viewDate: Long = 0)

/**
 * A material opened on the device: it is no longer new, whatever the server said.
 */
@DatabaseTable(tableName = "info_material_is_new")
class InfoMaterialIsNew(@DatabaseField(id = true) var id: Int = 0)

/**
 * When a material was opened on the device (seconds), not yet sent.
 */
@DatabaseTable(tableName = "info_material_view_date")
class InfoMaterialViewDate(@DatabaseField(id = true) var id: Int = 0, @DatabaseField var viewDate: Long = 0)

/**
 * A material's favourite mark in the module's own table (the older way of keeping favourites).
 */
@DatabaseTable(tableName = "info_material_is_favorite")
class InfoMaterialIsFavorite(@DatabaseField(id = true) var id: Int = 0, @DatabaseField var value: Boolean = false)
