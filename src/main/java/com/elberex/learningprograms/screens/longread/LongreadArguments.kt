package com.elberex.learningprograms.screens.longread

import com.elberex.screens.ScreenArguments

/**
 * The longread material to read, and its name for the title.
 */
class LongreadArguments(
    val materialId: Int,
    val title: String
) : ScreenArguments
