/*
 * Keeps final-test results in the learn database through a DaoExtender bound to the database
 * marked @LearnDao, each row a generated id, a training id and the result text.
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
 * The results of courses' final tests not yet sent.
 */
@Singleton
class FinalTestStatisticProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, FinalTestStatistic>(daoProvider, FinalTestStatistic::class.java) {

    /**
     * True when the table holds at least one row.
     */
    fun hasStatistic(): Boolean = size > 0
}

@DatabaseTable
class FinalTestStatistic {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var trainingId: Int = 0

    @DatabaseField
    var result: String? = null
}
