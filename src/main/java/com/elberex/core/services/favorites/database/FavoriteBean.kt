package com.elberex.core.services.favorites.database

import com.elberex.core.data.api.Image
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material the user marked or unmarked as favourite, kept until the server has it.
 */
@DatabaseTable(tableName = "favorites")
class FavoriteBean {

    /** One row per material: `type:id`. */
    @DatabaseField(id = true)
    var key: String = ""

    @DatabaseField
    var entityId: Int = 0

    @DatabaseField
    var entityType: String = ""

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var moduleId: Int = 0

    @DatabaseField
    var moduleName: String? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField
    var categoryId: Int? = null

    @DatabaseField
    var categoryName: String? = null

    /** True when marked, false when unmarked. */
    @DatabaseField
    var isFavorite: Boolean = false

    /** When the mark was made, in seconds. */
    @DatabaseField
    var createdAt: Int? = null

    /** True once the server has the mark; the mark is kept so that it still shows. */
    @DatabaseField
    var sent: Boolean = false

    /** Needed by ORMLite. */
    constructor()

    /**
     * The key joins type and id, so type "a" and id 12 give "a:12", and a new mark of the same
     * material takes the same row.
     */
    constructor(entityType: String, entityId: Int, name: String?, moduleId: Int, moduleName: String?, isFavorite: Boolean) {
        this.key = "$entityType:$entityId"
        this.entityType = entityType
        this.entityId = entityId
        this.name = name
        this.moduleId = moduleId
        this.moduleName = moduleName
        this.isFavorite = isFavorite
        // Seconds cut to an Int; removeSent compares this to tell a newer mark from the one that
        // was sent.
        this.createdAt = (System.currentTimeMillis() / 1000).toInt()
    }
}
