package com.elberex.myteam.screens.team

import com.elberex.screens.ScreenArguments

/**
 * What the team list shows: the employees, one employee's learning programs, the team's materials,
 * or the groups to filter the employees by.
 */
class TeamArguments(val mode: Mode, val userId: Int = 0, val userName: String = "") : ScreenArguments {

    /**
     * TeamPresenter reads userId and userName only in EMPLOYEE mode.
     */
    enum class Mode { TEAM, EMPLOYEE, MATERIALS, FILTER }
}
