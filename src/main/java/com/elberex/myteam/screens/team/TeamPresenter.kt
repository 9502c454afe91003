/*
 * Drives the team list in all four modes. load checks the network, then launches a coroutine on
 * the main dispatcher that builds the mode's rows. It keeps each row's action in clicks, keyed by
 * its component, and a tap looks that map up. destroy cancels the job, ending any pending load.
 */
package com.elberex.myteam.screens.team

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.lazyInject
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.team.TeamArguments.Mode
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Loads the rows of the list's mode each time the screen shows; a row's tap opens what it stands
 * for.
 */
class TeamPresenter : ListPresenter<MyTeamAndroidRouter, TeamView, TeamInteractor, TeamArguments>(),
    CoroutineScope, OnComponentClickListener {

    private val userStorage: UserStorage by lazyInject()

    /**
     * With a SupervisorJob, a failing child does not cancel the scope for later loads.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The map is filled only after rows load, so until then every tap does nothing.
     */
    private var clicks: Map<ComponentData, () -> Unit> = emptyMap()

    override fun viewCreated() {
        super.viewCreated()
        setTitle(view.getModeTitle(arguments))
    }

    override fun showed() {
        super.showed()
        load()
    }

    override fun onRefresh() = load()

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    private fun load() {
        if (!interactor.isOnline()) return view.showNoNetworkToast()
        launch {
            view.fadeInProgress()
            try {
                val rows = rows()
                // The actions are stored before the rows are shown, so every visible row already
                // has its action.
                clicks = rows.toMap()
                view.setItems(rows.map { it.first })
            } catch (t: Throwable) {
                // Cancellation is rethrown so that cancelling the job ends the coroutine instead
                // of showing an error.
                if (t is CancellationException) throw t
                view.showError(t)
            }
            // Runs after success or a caught error, but not after cancellation.
            view.fadeOutProgress()
        }
    }

    private suspend fun rows(): List<Pair<ComponentData, () -> Unit>> = when (arguments.mode) {
        Mode.TEAM -> interactor.getEmployees().map { (row, employee) -> row to { router.startEmployeeScreen(employee.id, employee.name) } }
        // A program row opens that employee's program details, with the logged-in user's id as the
        // manager.
        Mode.EMPLOYEE -> interactor.getMaterials(arguments.userId).map { (row, program) ->
            row to { router.startProgramDetailsScreen(arguments.userName, arguments.userId, userStorage.user.id, program.id) }
        }
        Mode.MATERIALS -> interactor.getMaterials(null).map { (row, material) ->
            row to { router.startMaterialDetailsScreen(material.type, material.id, material.name) }
        }
        // A filter tap stores the choice and reloads this list, so the chosen mark moves to the
        // new group.
        Mode.FILTER -> interactor.getFilterRows().map { (row, group) -> row to { interactor.chooseGroup(group); load() } }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A component with no stored action is ignored.
        clicks[item]?.invoke()
    }

    fun onFilterClick() = router.startFilterScreen()

    fun onMaterialsClick() = router.startMaterialsScreen()
}
