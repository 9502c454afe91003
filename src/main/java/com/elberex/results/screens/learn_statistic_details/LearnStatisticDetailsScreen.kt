/*
 * Shows the statistic of a test or training picked in the results list. Everything comes from the
 * material in the arguments, so the view is filled once in viewCreated with no loading. The
 * presenter can send the user on to the material in its own module, or to the certificates tab of
 * the results screen.
 */
package com.elberex.results.screens.learn_statistic_details

import com.elberex.attestation.AttestationModuleArguments
import com.elberex.attestation.AttestationRouter
import com.elberex.core.data.Certificate
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.learn.LearnModuleArguments
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class LearnStatisticDetailsArguments(val material: MaterialListBean) : ScreenArguments

/**
 * A training's or test's result: its dates, attempts, score and certificate.
 */
class LearnStatisticDetailsScreen @Inject constructor(
    presenter: LearnStatisticDetailsPresenter,
    view: LearnStatisticDetailsAndroidView,
    interactor: Interactor
) : Screen<ResultsAndroidRouter, LearnStatisticDetailsPresenter, LearnStatisticDetailsAndroidView, Interactor, LearnStatisticDetailsArguments>(presenter, view, interactor)

class LearnStatisticDetailsPresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, LearnStatisticDetailsAndroidView, Interactor, LearnStatisticDetailsArguments>() {

    override fun viewCreated() {
        val material = arguments.material
        // A date of zero or less is none.
        if (material.startDate > 0) view.setStartDate(material.startDate) else view.setEmptyStartDate()
        // activity is shown as the report date under the same rule, so a value of 0 shows the
        // empty report date.
        if (material.activity > 0) view.setReportDate(material.activity) else view.setEmptyReportDate()
        view.setImage(material.image)
        // The same pair the results list shows as currentTurn/turns, for example 2 and 3 for 2/3.
        view.setTries(material.currentTurn, material.turns)
        view.setTrainingName(material.name)
        view.setScore(material.userScore, material.maxScores)
        // A material without a certificate leaves the certificate view as the layout has it.
        material.certificate?.let { view.setCertificate(it) }
    }

    /** Opens the material in its module: a test in the attestation module, a training in the learn module. */
    fun onGoToTrainingClick() = arguments.material.let {
        // startModule returns without navigating when no loaded module has this moduleId; a test
        // opens with the "tests" section in MODE_SHOW, and a training with its id under the "id"
        // key.
        router.startModule(it.moduleId,
            if (it.type == ResultType.Test) AttestationModuleArguments(it.id, "tests", AttestationRouter.MODE_SHOW, false) else LearnModuleArguments(it.id, false, "id"))
    }

    /** Shows the user's certificates. */
    fun onClickCertificate(certificate: Certificate) = router.startCertificatesScreen()
}
