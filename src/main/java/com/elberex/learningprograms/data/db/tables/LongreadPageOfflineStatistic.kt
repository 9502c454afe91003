package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.table.DatabaseTable

/**
 * A longread page read on the device that the server has not been told of yet.
 */
@DatabaseTable
class LongreadPageOfflineStatistic : LongreadPageStatistic {

    /**
     * ORMLite builds the rows it reads through the no-argument constructor.
     */
    constructor() : super()

    constructor(uuid: String, materialId: Int, updatedAt: Long) : super(uuid, materialId, updatedAt)
}
