/*
 * Shows a learning program's statistic, opened by program id through the router extension at the
 * end of the file. The presenter starts its work in a coroutine when its view is created. The
 * program is read from the interactor by the id in the arguments. The go-to button leaves for the
 * module held in programModuleId, opening that program.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.learningprograms.LearningProgramsModuleArguments
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ProgramStatisticArguments(val programId: Int) : ScreenArguments

/**
 * A learning program's statistic: the part of its materials passed and its dates.
 */
class ProgramStatisticScreen @Inject constructor(
    presenter: ProgramStatisticPresenter,
    view: ProgramStatisticView,
    interactor: ProgramStatisticInteractor
) : Screen<ResultsAndroidRouter, ProgramStatisticPresenter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArguments>(presenter, view, interactor)

class ProgramStatisticPresenter @Inject constructor(val learningProgramConverter: LearningProgramConverter) :
    Presenter<ResultsAndroidRouter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArguments>(), CoroutineScope {

    /**
     * Coroutines run on the UI thread, and under SupervisorJob a failing child does not cancel its
     * siblings or the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /** The module the program belongs to, known once it is loaded. */
    var programModuleId = 0

    override fun viewCreated() {
        launch { refreshProgram() }
    }

    /**
     * Reads the program for the id in the arguments; null means the interactor found none.
     */
    fun loadLearningProgram(): LearningProgram? = interactor.getProgram(arguments.programId)

    /** Opens the program in its module. */
    fun onGoToProgramClick() = router.startModule(programModuleId, LearningProgramsModuleArguments(arguments.programId, false))
}

/**
 * Pushes the statistic screen for a program id; ResultsAndroidRouter calls it for LearningPrograms
 * results.
 */
fun ResultsAndroidRouter.startProgramStatistic(programId: Int) =
    forward(ProgramStatisticScreen::class.java, ProgramStatisticArguments(programId))
