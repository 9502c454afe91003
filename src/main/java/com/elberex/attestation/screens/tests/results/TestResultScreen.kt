/*
 * Shows one test's latest result. The presenter needs both the test and its result and shows
 * nothing without either. It marks the result seen, picks how the score shows, and fills in the
 * threshold, the texts, the buttons and the finishing date. While the result is unsent it asks for
 * a sync. The details and again buttons go back, and the end and link buttons go to the main
 * screen.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationRouter
import com.elberex.attestation.screens.AttestationInteractor
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class TestResultArguments(val testId: Int) : ScreenArguments

/**
 * The latest result of a test, against its pass threshold.
 */
class TestResultScreen @Inject constructor(
    presenter: TestResultPresenter,
    view: TestResultAndroidView,
    interactor: AttestationInteractor
) : Screen<AttestationRouter, TestResultPresenter, TestResultAndroidView, AttestationInteractor, TestResultArguments>(presenter, view, interactor)

class TestResultPresenter @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) : Presenter<AttestationRouter, TestResultAndroidView, AttestationInteractor, TestResultArguments>() {

    override fun viewCreated() {
        val id = arguments.testId
        val test = interactor.getTest(id) ?: return
        val result = interactor.getResult(id) ?: return
        // Marked only after both the test and its result were found.
        interactor.markResultSeen(id)
        view.hideTimeOverText()
        // Order decides: a result under check shows the thanks text even when settings hide
        // scores.
        when {
            result.isChecking -> view.setThanksResult()
            !interactor.settings.showResults -> view.hidePoints()
            test.isPercent -> view.setPercentResult(result.percent)
            else -> view.setPointResult(result.points)
        }
        // The threshold shows whichever score branch ran above.
        if (test.isPercent) view.showPercent(test.threshold) else view.showPoints(test.threshold)
        view.showResultText(test.resultText.orEmpty(), test.attemptsLimit, result.attempts)
        if (result.isChecking) view.showOpenQuestionResultText()
        // With a limit of 3, the third attempt hides the again button.
        if (result.attempts < test.attemptsLimit) view.showAgain() else view.hideAgain()
        if (interactor.settings.showDetails) view.showDetails() else view.hideDetails()
        view.setLastCompleteDateAndUserId(interactor.userId, timeHandler.convertLongToDateString(result.finishedAt))
        // A result passed here and not sent yet asks for a sync.
        if (!result.isSent) {
            if (result.isChecking) view.showOpenQuestionSyncText() else view.showSyncText()
        }
    }

    /** Back to the test's details, where it is told about and started. */
    fun onDetailsClick() = back()

    fun onAgainClick() = back()

    /** Leaves the test for the list. */
    fun onEndClick() = router.startMainScreen()

    fun onLinkClick() = onEndClick()
}
