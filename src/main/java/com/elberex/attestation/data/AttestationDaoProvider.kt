/*
 * Opens the module's own database, "attestation_db", at the Attestation database version and lists
 * the bean classes it holds as tables. Every attestation provider reads and writes through this
 * one singleton.
 */
package com.elberex.attestation.data

import android.content.Context
import com.elberex.attestation.data.beans.AttestationMark
import com.elberex.attestation.data.beans.CompetenciesTestStatistic
import com.elberex.attestation.data.beans.Interview
import com.elberex.attestation.data.beans.InterviewStatistic
import com.elberex.attestation.data.beans.Level
import com.elberex.attestation.data.beans.Question
import com.elberex.attestation.data.beans.Test
import com.elberex.attestation.data.beans.TestStatistic
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AttestationDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "attestation_db", null, DatabaseVersions.Attestation) {

    /**
     * Holds the eight bean classes the providers query: tests and interviews, their levels and
     * questions, the three statistic tables and the marks.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(
        Test::class.java, Interview::class.java, Level::class.java, Question::class.java,
        TestStatistic::class.java, InterviewStatistic::class.java, CompetenciesTestStatistic::class.java,
        AttestationMark::class.java
    )
}
