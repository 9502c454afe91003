/*
 * Joins a new TeamPresenter and TeamView to the injected TeamInteractor to form the team lists.
 */
package com.elberex.myteam.screens.team

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TeamScreen @Inject constructor(interactor: TeamInteractor) :
    Screen<MyTeamAndroidRouter, TeamPresenter, TeamView, TeamInteractor, TeamArguments>(TeamPresenter(), TeamView(), interactor)
