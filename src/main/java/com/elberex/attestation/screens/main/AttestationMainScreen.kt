/*
 * Lists the tests and interviews kept on the device and keeps them in step with the server. When
 * the view is created, the presenter fades in a progress bar and starts a sync. Each time the
 * screen shows, and after each sync ends or fails, it rebuilds all rows from the interactor, tests
 * first and interviews after. Each row carries its item in an ItemComponent; on a tap the
 * adapter's holder reads it and hands it to the presenter, which routes by type.
 */
package com.elberex.attestation.screens.main

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.elberex.attestation.AttestationRouter
import com.elberex.attestation.R
import com.elberex.attestation.data.beans.Interview
import com.elberex.attestation.data.beans.Test
import com.elberex.attestation.screens.AttestationInteractor
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.Notifier
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The list of tests and interviews.
 */
class AttestationMainScreen @Inject constructor(
    presenter: AttestationMainPresenter,
    view: AttestationMainView,
    interactor: AttestationInteractor
) : Screen<AttestationRouter, AttestationMainPresenter, AttestationMainView, AttestationInteractor, ScreenArguments>(presenter, view, interactor)

/**
 * Shows what the device keeps at once, then syncs and shows the server's tests and interviews; a
 * pull syncs again.
 */
class AttestationMainPresenter @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) : ListPresenter<AttestationRouter, AttestationMainView, AttestationInteractor, ScreenArguments>() {

    /**
     * Sync callbacks are posted through this main-looper handler, so the work inside them runs on
     * the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun viewCreated() {
        view.fadeInProgress()
        // The progress faded in here is faded out by the first showItems.
        onRefresh()
    }

    /**
     * Storage is read again on every show, so changes made on other screens appear on return.
     */
    override fun showed() = showItems()

    override fun onRefresh() {
        interactor.syncService.sync(object : UpdateListener {
            override fun onEndUpdate() {
                main.post { showItems() }
            }

            override fun onError(e: Exception) {
                main.post {
                    // A failed sync still shows what storage holds before the error notice.
                    showItems()
                    view.showSyncError()
                }
            }
        })
    }

    fun onItemClick(item: Any) {
        // Items of any other type are ignored.
        when (item) {
            is Test -> router.startTestScreen(item.id)
            is Interview -> router.startInterviewScreen(item.id)
        }
    }

    private fun showItems() {
        view.fadeOutProgress()
        view.setItems(interactor.getTests().map { test ->
            val result = interactor.getResult(test.id)
            // The first matching branch picks the status. No result gives none, a result under
            // check gives ON_CHECKING, and otherwise passed decides; with a 70 percent threshold,
            // 65 percent is a failure.
            row(test, test.title, interactor.isNew(test.id, true), when {
                result == null -> null
                result.isChecking -> StatusMaterial.ON_CHECKING
                passed(test.threshold, test.isPercent, result.points, result.percent) -> StatusMaterial.SUCCESS
                else -> StatusMaterial.FAILURE
            }, view.questionsText(interactor.getQuestionsCount(test.id, true))).apply {
                // The checked mark is added only for tests the interactor reports as checked.
                if (interactor.isChecked(test.id)) +IsCheckedComponent
            }
        } + interactor.getInterviews().map { interview ->
            val pass = interactor.getPass(interview.id)
            // A pass gives the interview the PASSED status and its finishing date as info; without
            // a pass, the info is the questions count.
            row(interview, interview.title, interactor.isNew(interview.id, false), pass?.let { StatusMaterial.PASSED },
                pass?.let { view.passedText(timeHandler.convertLongToDateString(it.finishedAt)) }
                    ?: view.questionsText(interactor.getQuestionsCount(interview.id, false)))
        })
    }

    /**
     * The status list puts NEW before the item's own status and drops whichever is absent, so it
     * may be empty.
     */
    private fun row(item: Any, title: String?, isNew: Boolean, status: StatusMaterial?, info: String) = ComponentData {
        +DescriptionComponent(title.orEmpty())
        +InfoComponent(info)
        +StatusComponent(listOfNotNull(if (isNew) StatusMaterial.NEW else null, status))
        +ItemComponent(item)
    }

    /**
     * Reaching the threshold exactly passes: with a threshold of 8 in points, 8 points gives true,
     * and the percent is then ignored.
     */
    companion object {
        /** A result passes when its percent, or its points, reach the threshold. */
        fun passed(threshold: Int, isPercent: Boolean, points: Int, percent: Int) =
            (if (isPercent) percent else points) >= threshold
    }
}

class AttestationMainView @Inject constructor() : AndroidListView<AttestationMainPresenter, AttestationMainView.Adapter>() {

    override fun getLayoutId() = R.layout.screen_attestation_main

    override fun getTitle(): String = context.getString(R.string.tests_module_title)

    override fun isSwipeEnabled() = true

    override fun createAdapter() = Adapter(presenter)

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun questionsText(count: Int): String = context.resources.getQuantityString(R.plurals.tests_questions_count, count, count)

    fun passedText(date: String): String = context.getString(R.string.tests_interview_passed_text, date)

    fun showSyncError() = Notifier.notify(root, R.string.common_no_internet_to_update_data_error_long_text, Notifier.Length.LONG)

    /**
     * Rows of the material view; a tap opens the row's test or interview.
     */
    class Adapter(private val listener: AttestationMainPresenter) : ComponentAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            object : ComponentHolder(MaterialListItemComponentView(parent.context, null).apply {
                // Each row fills the list's width and wraps its content's height.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {
                init {
                    // Reads the holder's current data on each tap, so a rebound row opens its new
                    // item. Data without an ItemComponent ignores the tap.
                    itemView.setOnClickListener { actualData[ItemComponent::class.java]?.let { listener.onItemClick(it.item) } }
                }

                override fun refreshState(actualData: ComponentData) = (itemView as MaterialListItemComponentView).setMaterial(actualData)
            }
    }
}
