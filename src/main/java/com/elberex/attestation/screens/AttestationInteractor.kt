/*
 * Gathers the providers the attestation screens need behind one injected object. Lists and single
 * items come from the test and interview tables, results come from the statistic tables, and the
 * new and checked state comes from the two mark providers. Most methods take an isTest flag that
 * picks the test or interview provider and the matching mark type. Marking something seen removes
 * its mark and then reports the module id to IsNewService.
 */
package com.elberex.attestation.screens

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.data.beans.Interview
import com.elberex.attestation.data.beans.InterviewStatistic
import com.elberex.attestation.data.beans.Test
import com.elberex.attestation.data.beans.TestStatistic
import com.elberex.attestation.data.beans.downloadable.TestDownloadable
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationStateHandler.Companion.TYPE_INTERVIEW
import com.elberex.attestation.sync.AttestationStateHandler.Companion.TYPE_TEST
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.isnew.IsNewService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * What the attestation screens read: the tests and interviews kept by the sync, their results and
 * marks.
 */
class AttestationInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val testLevelProvider: TestLevelProvider,
    private val testQuestionProvider: TestQuestionProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewProvider: InterviewProvider,
    private val interviewLevelProvider: InterviewLevelProvider,
    private val interviewQuestionProvider: InterviewQuestionProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val isNewProvider: AttestationIsNewProvider,
    private val isCheckedProvider: AttestationIsCheckedProvider,
    private val isNewService: IsNewService,
    private val userStorage: UserStorage,
    val settings: TestSettingsProvider,
    val syncService: AttestationSynchronizationService
) : Interactor() {

    /**
     * Reads the stored user on every access; no copy is kept.
     */
    val userId: Int
        get() = userStorage.user.id

    fun getTests(): List<Test> = testProvider.getAll()

    fun getInterviews(): List<Interview> = interviewProvider.getAll()

    fun getTest(id: Int): Test? = testProvider.get(id)

    fun getInterview(id: Int): Interview? = interviewProvider.get(id)

    /** The questions one pass asks: the sum over the levels. */
    fun getQuestionsCount(id: Int, isTest: Boolean): Int =
        (if (isTest) testLevelProvider else interviewLevelProvider).getFor(id).sumOf { it.questionsCount }

    /**
     * May be an unsent local result; null if the test was never taken.
     */
    fun getResult(testId: Int): TestStatistic? = testStatisticProvider.getLast(testId)

    fun getPass(interviewId: Int): InterviewStatistic? = interviewStatisticProvider.getLast(interviewId)

    /**
     * True while a "new" mark is stored for the item.
     */
    fun isNew(id: Int, isTest: Boolean) = isNewProvider.has(type(isTest), id)

    fun isChecked(testId: Int) = isCheckedProvider.has(TYPE_TEST, testId)

    /**
     * Removing a mark that does not exist deletes nothing; the change is reported only after the
     * delete.
     */
    fun markViewed(id: Int, isTest: Boolean) {
        isNewProvider.remove(type(isTest), id)
        isNewService.changed(AttestationModule.MODULE_ID)
    }

    /**
     * Clears the "checked" mark of a test result, then reports the change; only tests carry this
     * mark.
     */
    fun markResultSeen(testId: Int) {
        isCheckedProvider.remove(TYPE_TEST, testId)
        isNewService.changed(AttestationModule.MODULE_ID)
    }

    /** The question images of the test or interview, as one download. */
    fun getDownloadable(id: Int, title: String, isTest: Boolean): TestDownloadable {
        // Questions without an image are skipped, so a test with no images gives an empty download
        // of size 0.
        val files = (if (isTest) testQuestionProvider else interviewQuestionProvider).getFor(id).mapNotNull { it.image }
        // The size is the sum of the file sizes, so images of 120 and 80 give 200; the id, title
        // and isTest go along with the files.
        return TestDownloadable(id, files.sumOf { it.size }, title, files.map { ApiFileDownloadable(it) }, isTest)
    }

    /**
     * Maps the flag to the mark type the sync uses for tests or interviews.
     */
    private fun type(isTest: Boolean) = if (isTest) TYPE_TEST else TYPE_INTERVIEW
}
