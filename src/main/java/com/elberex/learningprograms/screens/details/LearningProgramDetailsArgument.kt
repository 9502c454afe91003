/*
 * Screen argument carrying the id of the program to show.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.ScreenArguments

class LearningProgramDetailsArgument(
        val id: Int
) : ScreenArguments
