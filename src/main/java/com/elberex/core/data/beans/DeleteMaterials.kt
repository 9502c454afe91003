package com.elberex.core.data.beans

import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A downloaded file no material needs any more, waiting to be deleted.
 */
@DatabaseTable
class DeleteMaterials {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    /**
     * Stored with Java serialization, so the downloadable's class must be Serializable and stay
     * readable across app updates.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    /** Needed by ORMLite. */
    constructor()

    constructor(downloadable: Downloadable) {
        this.downloadable = downloadable
    }
}
