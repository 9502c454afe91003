package com.elberex.myteam.screens.material_details

import com.elberex.screens.ScreenArguments

/**
 * The material whose team progress is shown: its [type] ("tests", "learning_programs", ...) and id.
 */
class MaterialDetailsArguments(val type: String, val id: Int, val title: String) : ScreenArguments
