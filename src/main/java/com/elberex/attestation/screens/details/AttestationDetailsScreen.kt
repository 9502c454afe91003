/*
 * Builds the details screen of one test or interview, chosen by an id and a flag. When the view is
 * created, the presenter reads the item through the interactor, fills the view and marks the item
 * viewed. It then makes a download presenter for the content, which the view wires to its download
 * button; showing and hiding the screen start and stop that presenter. Only tests get a threshold
 * and an attempts count, plus a button that routes to the result screen once a result exists.
 */
package com.elberex.attestation.screens.details

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elberex.attestation.AttestationRouter
import com.elberex.attestation.R
import com.elberex.attestation.screens.AttestationInteractor
import com.elberex.attestation.screens.DetailsDownloadsPresenterMiddleware
import com.elberex.attestation.screens.DetailsDownloadsViewMiddleware
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.ElberexButtonView
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AttestationDetailsArguments(val id: Int, val isTest: Boolean) : ScreenArguments

/**
 * A test's or interview's details: what it asks, its pass threshold and attempts, its content
 * download and, for a test with a result, the way to it.
 */
class AttestationDetailsScreen @Inject constructor(
    presenter: AttestationDetailsPresenter,
    view: AttestationDetailsView,
    interactor: AttestationInteractor
) : Screen<AttestationRouter, AttestationDetailsPresenter, AttestationDetailsView, AttestationInteractor, AttestationDetailsArguments>(presenter, view, interactor)

class AttestationDetailsPresenter @Inject constructor(
    @AppContext private val context: Context,
    private val binder: DownloadServiceBinder,
    private val networkStateProvider: NetworkStateProvider
) : Presenter<AttestationRouter, AttestationDetailsView, AttestationInteractor, AttestationDetailsArguments>() {

    /**
     * Stays null when the item is missing, so showed and hided then do nothing.
     */
    private var downloads: DetailsDownloadsPresenterMiddleware? = null

    override fun viewCreated() {
        val id = arguments.id
        val title = if (arguments.isTest) {
            // A missing item leaves viewCreated at once, with no title, questions count, viewed
            // mark or download control.
            val test = interactor.getTest(id) ?: return
            val result = interactor.getResult(id)
            view.setThreshold(test.threshold, test.isPercent)
            // Attempts left are the limit minus the result's attempts, or the whole limit when
            // there is no result. A limit of 3 with 1 attempt shows 2.
            view.setAttemptsLeft(test.attemptsLimit - (result?.attempts ?: 0))
            if (result != null) view.showResultButton()
            view.setDescription(test.description)
            test.title
        } else {
            val interview = interactor.getInterview(id) ?: return
            view.setDescription(interview.description)
            interview.title
        }.orEmpty()
        setTitle(title)
        view.setQuestionsCount(interactor.getQuestionsCount(id, arguments.isTest))
        interactor.markViewed(id, arguments.isTest)
        // The view receives the negated test flag as its interview flag.
        downloads = DetailsDownloadsPresenterMiddleware(context, interactor.getDownloadable(id, title, arguments.isTest), binder, networkStateProvider)
            .also { view.bindDownloads(it, !arguments.isTest) }
    }

    override fun showed() {
        downloads?.start()
    }

    override fun hided() {
        downloads?.stop()
    }

    fun onResultClick() = router.startTestResultScreen(arguments.id)
}

class AttestationDetailsView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper
) : AndroidView<AttestationDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_details

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.show_result).setOnClickListener { presenter.onResultClick() }
    }

    fun bindDownloads(downloads: DetailsDownloadsPresenterMiddleware, isInterview: Boolean) {
        // The view middleware gets the download presenter, the root and the download button; this
        // view keeps no reference to it.
        DetailsDownloadsViewMiddleware(downloads, root, root.findViewById<ElberexButtonView>(R.id.download_content), isInterview, networkDialogWrapper)
    }

    fun setDescription(text: String?) {
        root.findViewById<TextView>(R.id.description).text = text
    }

    fun setQuestionsCount(count: Int) {
        root.findViewById<TextView>(R.id.questions).text =
            context.resources.getQuantityString(R.plurals.tests_questions_count, count, count)
    }

    /** As the result screen says it: "from 80% to pass" or "from 8 points to pass". */
    fun setThreshold(threshold: Int, isPercent: Boolean) {
        root.findViewById<TextView>(R.id.dialog_threshold_passage).apply {
            visibility = View.VISIBLE
            // A percent threshold goes into one format as text such as "80%". A point threshold
            // joins two strings with a space, and the second is formatted with the number.
            text = if (isPercent) context.getString(R.string.common_from_d_to_pass_text, "$threshold%")
            else context.getString(R.string.common_from_text) + " " + context.getString(R.string.common_d_to_pass_text, threshold)
        }
    }

    fun setAttemptsLeft(count: Int) {
        root.findViewById<TextView>(R.id.attempts).apply {
            visibility = View.VISIBLE
            // Zero or fewer attempts show the no-attempts text instead of a plural count.
            text = if (count > 0) context.resources.getQuantityString(R.plurals.common_d_attempts_left_text, count, count)
            else context.getString(R.string.common_no_attempts_left_text)
        }
    }

    fun showResultButton() {
        root.findViewById<View>(R.id.show_result).visibility = View.VISIBLE
    }
}
