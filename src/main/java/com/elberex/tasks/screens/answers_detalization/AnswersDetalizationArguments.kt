/*
 * Screen arguments holding an id and a title, injectable through its constructor.
 */
package com.elberex.tasks.screens.answers_detalization

import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class AnswersDetalizationArguments @Inject constructor(val id: Int, val title: String) :
    ScreenArguments
