/*
 * Lists the user's results, fetched from the server and narrowed by the tab and result kind in the
 * screen arguments. The presenter loads on the main dispatcher when the view is created and again
 * on each swipe refresh. Each material becomes a row of components: its name, a progress text, its
 * status marks, and the material itself for tap handling. A failed load keeps the old rows and
 * shows a connection error, and progress fades out either way.
 */
package com.elberex.results.screens.results

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.Notifier
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.results.R
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.ResultsModule
import com.elberex.results.data.ResultsApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * tab holds ResultsModule's TAB_ values or null; getResults shows how tab and type combine.
 */
class ResultsArguments(val type: ResultType, val tab: String?) : ScreenArguments

/**
 * The user's results: the learning results of a kind (all for None), the certificates, or the
 * KPI module's results.
 */
class ResultsScreen @Inject constructor(
    presenter: ResultsPresenter,
    view: ResultsView,
    interactor: ResultsInteractor
) : Screen<ResultsAndroidRouter, ResultsPresenter, ResultsView, ResultsInteractor, ResultsArguments>(presenter, view, interactor)

class ResultsInteractor @Inject constructor(private val service: ResultsApiService) : Interactor() {

    /**
     * The tab decides before the kind. The certificates tab keeps any result with a certificate,
     * KPI ones included, and the KPI tab keeps only KPI_MODULE_ID results. Any other tab drops KPI
     * results, then keeps all kinds for None or only the matching kind, so with Test a Training
     * result is dropped. sorted() uses MaterialListBean's own Comparable order.
     */
    suspend fun getResults(type: ResultType, tab: String?): List<MaterialListBean> = service.getResults().filter {
        when (tab) {
            ResultsModule.TAB_CERTIFICATES -> it.certificate != null
            ResultsModule.TAB_KPI -> it.moduleId == ResultsModule.KPI_MODULE_ID
            else -> it.moduleId != ResultsModule.KPI_MODULE_ID && (type == ResultType.None || it.type == type)
        }
    }.sorted()
}

class ResultsPresenter @Inject constructor() :
    ListPresenter<ResultsAndroidRouter, ResultsView, ResultsInteractor, ResultsArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        view.fadeInProgress()
        // Only the first load fades in progress; a swipe refresh calls onRefresh directly.
        onRefresh()
    }

    override fun onRefresh() {
        launch {
            try {
                // setItems is reached only on success, so a failed refresh keeps the rows already
                // shown.
                view.setItems(interactor.getResults(arguments.type, arguments.tab).map { row(it) })
            } catch (e: Exception) {
                view.showError()
            } finally {
                // Runs after success and after the caught error alike, so progress does not stay
                // on.
                view.fadeOutProgress()
            }
        }
    }

    /**
     * Only tests, trainings and programs open a statistic; the router does nothing for other
     * kinds.
     */
    fun onMaterialClick(material: MaterialListBean) = router.startMaterialStatistic(material)

    private fun row(material: MaterialListBean) = ComponentData {
        +DescriptionComponent(material.name.orEmpty())
        +InfoComponent(when (material.type) {
            // A test shows its score out of the maximum, a program currentTurn with a percent sign
            // (40 as "40%"), and other kinds currentTurn/turns (2 and 3 as "2/3").
            ResultType.Test -> view.scoreText(material.userScore, material.maxScores)
            ResultType.LearningPrograms -> "${material.currentTurn}%"
            else -> "${material.currentTurn}/${material.turns}"
        })
        +StatusComponent(listOfNotNull(
            if (material.isNew || material.hasNewResults) StatusMaterial.NEW else null,
            when {
                // Checking wins over the pass or fail status, so a result under check shows
                // ON_CHECKING even when PASSED; the list holds at most two marks, with NEW first.
                material.isChecking -> StatusMaterial.ON_CHECKING
                material.status == MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                material.status == MaterialStatus.FAILED -> StatusMaterial.FAILURE
                else -> null
            }
        ))
        +ItemComponent(material)
    }
}

class ResultsView @Inject constructor() : AndroidListView<ResultsPresenter, ResultsView.Adapter>() {

    override fun getLayoutId() = R.layout.screen_results

    override fun getTitle(): String = context.getString(R.string.myresults_section_title)

    override fun isSwipeEnabled() = true

    override fun createAdapter() = Adapter(presenter)

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    /**
     * Shares its format string with StatisticCommonAndroidView.setScore, so a test's row and its
     * statistic read alike.
     */
    fun scoreText(score: Int, max: Int): String = context.getString(R.string.myresults_score_text, score, max)

    fun showError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    /**
     * Rows of the material view; a tap opens the result's statistic.
     */
    class Adapter(private val listener: ResultsPresenter) : ComponentAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            object : ComponentHolder(MaterialListItemComponentView(parent.context, null).apply {
                // The view is built in code without a parent's layout params, so here it is given
                // the list's full width and a height fitted to its content.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {
                init {
                    // The material is taken from the row's ItemComponent at tap time; a row
                    // without one, or holding another type, ignores the tap.
                    itemView.setOnClickListener {
                        (actualData[ItemComponent::class.java]?.item as? MaterialListBean)?.let { listener.onMaterialClick(it) }
                    }
                }

                override fun refreshState(actualData: ComponentData) = (itemView as MaterialListItemComponentView).setMaterial(actualData)
            }
    }
}
