/*
 * Reads and removes rows of the competency statistics table. A row count answers whether any
 * exist, all rows are read together, and removal takes the rows that were read.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.AttestationDaoProvider
import com.elberex.attestation.data.beans.CompetenciesTestStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Competency test results waiting to be sent.
 */
@Singleton
class CompetenciesTestStatisticProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, CompetenciesTestStatistic>(daoProvider, CompetenciesTestStatistic::class.java) {

    fun hasStatistic(): Boolean = dao.countOf() > 0

    fun getAll(): List<CompetenciesTestStatistic> = dao.queryForAll()

    /**
     * Deletes by the given objects, so pass rows read from this provider.
     */
    fun remove(statistics: List<CompetenciesTestStatistic>) {
        dao.delete(statistics)
    }
}
