package com.elberex.attestation.data.providers.test_statistic

import com.elberex.attestation.data.AttestationDaoProvider
import com.elberex.attestation.data.beans.TestStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The results of the tests: those the server holds and those passed here and not sent yet.
 */
@Singleton
class TestStatisticProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, TestStatistic>(daoProvider, TestStatistic::class.java) {

    /**
     * Only unsent results are worth a send.
     */
    fun hasStatistic(): Boolean = getUnsent().isNotEmpty()

    fun getUnsent(): List<TestStatistic> = dao.queryForEq("isSent", false)

    fun getServed(): List<TestStatistic> = dao.queryForEq("isSent", true)

    fun remove(statistics: List<TestStatistic>) {
        dao.delete(statistics)
    }

    /** The server's results take the place of those it sent before. */
    fun replaceServed(statistics: List<TestStatistic>) {
        // Unsent results are kept, so a result passed here stays until it is sent, even when the
        // server's list lacks it.
        dao.delete(getServed())
        // Marked before adding, so served results never count as waiting to be sent.
        statistics.forEach { it.isSent = true }
        addList(statistics)
    }

    /** The latest result of the test, sent or not. */
    fun getLast(testId: Int): TestStatistic? =
        dao.queryBuilder().orderBy("finishedAt", false).where().eq("testId", testId).queryForFirst()
}
