package com.elberex.myteam.screens.program_details

import com.elberex.screens.ScreenArguments

/**
 * The employee, their manager and the learning program shown.
 */
class MyTeamProgramDetailsArg(val userName: String, val userId: Int, val managerId: Int, val programId: Int) : ScreenArguments
