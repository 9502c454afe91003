/*
 * Keeps interview passes in one table split by isSent. Unsent rows wait for sending and are
 * removed afterwards, while sent rows are swapped as a set whenever the server's list arrives.
 */
package com.elberex.attestation.data.providers.interview_statistic

import com.elberex.attestation.data.AttestationDaoProvider
import com.elberex.attestation.data.beans.InterviewStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The passes of the interviews: those the server holds and those not sent yet.
 */
@Singleton
class InterviewStatisticProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, InterviewStatistic>(daoProvider, InterviewStatistic::class.java) {

    fun hasStatistic(): Boolean = getUnsent().isNotEmpty()

    fun getUnsent(): List<InterviewStatistic> = dao.queryForEq("isSent", false)

    fun remove(statistics: List<InterviewStatistic>) {
        dao.delete(statistics)
    }

    /**
     * Only sent rows are deleted, so unsent passes survive a refresh; the incoming rows are
     * flagged sent before they are inserted.
     */
    fun replaceServed(statistics: List<InterviewStatistic>) {
        dao.delete(dao.queryForEq("isSent", true))
        statistics.forEach { it.isSent = true }
        addList(statistics)
    }

    /**
     * Newest by finishedAt, sent or not; null when the interview was never passed.
     */
    fun getLast(interviewId: Int): InterviewStatistic? =
        dao.queryBuilder().orderBy("finishedAt", false).where().eq("interviewId", interviewId).queryForFirst()
}
