package com.elberex.attestation.sync

import com.elberex.attestation.AttestationAnalyticService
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
import com.elberex.core.services.favorites.FavoritesService

/**
 * Where the attestation sync keeps what it loads.
 */
class SyncStorage(
    val testLevelProvider: TestLevelProvider,
    val testProvider: TestProvider,
    val testQuestionProvider: TestQuestionProvider,
    val testStatisticProvider: TestStatisticProvider,
    val interviewLevelProvider: InterviewLevelProvider,
    val interviewProvider: InterviewProvider,
    val interviewQuestionProvider: InterviewQuestionProvider,
    val interviewStatisticProvider: InterviewStatisticProvider,
    val isNewProvider: AttestationIsNewProvider,
    val isCheckedProvider: AttestationIsCheckedProvider,
    val testSettingsProvider: TestSettingsProvider,
    val favoritesService: FavoritesService,
    val analyticService: AttestationAnalyticService
)
