package com.elberex.myteam.screens.program_details

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One employee's learning program: its sections and materials with the employee's progress.
 */
class MyTeamProgramDetailsScreen @Inject constructor(
    presenter: MyTeamProgramDetailsPresenter,
    interactor: MyTeamProgramDetailsInteractor
) : Screen<MyTeamAndroidRouter, MyTeamProgramDetailsPresenter, MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(
    presenter, MyTeamProgramDetailsView(), interactor
)
