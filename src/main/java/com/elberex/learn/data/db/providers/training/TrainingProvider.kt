/*
 * Reads and writes the stored trainings by id: single lookups, titles, a full replacement of the
 * set, and clearing a training's new flag.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.training.Training
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored trainings.
 */
@Singleton
class TrainingProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, Training>(daoProvider, Training::class.java) {

    override fun getObject(id: Int): Training? = dao.queryForId(id)

    fun getName(id: Int): String? = getObject(id)?.title

    /** Keeps exactly these trainings. */
    fun replaceAll(trainings: List<Training>) {
        // The delete and the adds run as one batch. For incoming ids [3, 5], a stored 7 is deleted
        // and 3 and 5 are written through addList.
        dao.callBatchTasks {
            val ids = trainings.map { it.id }
            dao.deleteBuilder().apply { where().notIn("id", ids) }.delete()
            addList(trainings)
        }
    }

    fun setNotNew(id: Int) {
        dao.updateBuilder().apply {
            where().idEq(id)
            updateColumnValue("isNew", false)
        }.update()
    }
}
