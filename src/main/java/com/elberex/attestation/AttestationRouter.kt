package com.elberex.attestation

import com.elberex.attestation.screens.details.AttestationDetailsArguments
import com.elberex.attestation.screens.details.AttestationDetailsScreen
import com.elberex.attestation.screens.main.AttestationMainScreen
import com.elberex.attestation.screens.tests.results.TestResultArguments
import com.elberex.attestation.screens.tests.results.TestResultScreen
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The attestation module's screens: the list of tests and interviews, a test's or interview's
 * details and a test's result.
 */
class AttestationRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * As a new root, the list drops every screen under it.
     */
    fun startMainScreen() = newRoot(AttestationMainScreen::class.java, null)

    fun startTestScreen(id: Int) = forward(AttestationDetailsScreen::class.java, AttestationDetailsArguments(id, true))

    fun startInterviewScreen(id: Int) = forward(AttestationDetailsScreen::class.java, AttestationDetailsArguments(id, false))

    fun startTestResultScreen(testId: Int) = forward(TestResultScreen::class.java, TestResultArguments(testId))

    /**
     * "show" opens the test or interview over the list, or alone when the home list is skipped;
     * anything else opens the list.
     */
    fun handleModuleArguments(arguments: AttestationModuleArguments) {
        if (arguments.mode != MODE_SHOW) return startMainScreen()
        // Any type but "interviews" opens as a test, so an unknown type is shown as a test.
        val details = AttestationDetailsArguments(arguments.id, arguments.type != TYPE_INTERVIEWS)
        if (arguments.skipHome) {
            // The details screen becomes the root, with no list under it.
            newRoot(AttestationDetailsScreen::class.java, details)
        } else {
            // The list is made the root first, so going back from the details returns to it.
            startMainScreen()
            forward(AttestationDetailsScreen::class.java, details)
        }
    }

    companion object {
        const val MODE_SHOW = "show"
        const val TYPE_INTERVIEWS = "interviews"
    }
}
