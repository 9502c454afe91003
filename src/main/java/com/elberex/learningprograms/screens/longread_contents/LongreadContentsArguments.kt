package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ScreenArguments

/**
 * A longread's contents: the page shown now, and what to do with the page chosen.
 */
class LongreadContentsArguments(
    val materialId: Int,
    val current: Int,
    val onSelect: (Int) -> Unit
) : ScreenArguments
