/*
 * Queues SCORM progress messages in the learn database. add appends a row under a generated id,
 * getList reads the rows back in id order, and delete removes one row, so the rows come back in
 * the order they were added.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The SCORM progress messages not yet sent, oldest first.
 */
@Singleton
class ScormStatisticProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, ScormStatistic>(daoProvider, ScormStatistic::class.java) {

    /**
     * Ascending generated ids give insertion order, so the oldest message comes first.
     */
    override fun getList(): List<ScormStatistic> = dao.queryBuilder().orderBy("id", true).query()

    fun add(trainingId: Int, message: String) {
        dao.create(ScormStatistic().also { it.trainingId = trainingId; it.message = message })
    }

    fun delete(statistic: ScormStatistic) {
        dao.delete(statistic)
    }
}

@DatabaseTable(tableName = "scorm_statistic")
class ScormStatistic {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var trainingId: Int = 0

    /** The SCORM player's data (JSON of its cmi values). */
    @DatabaseField
    var message: String? = null
}
