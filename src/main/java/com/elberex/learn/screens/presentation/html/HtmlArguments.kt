/*
 * Carries a training id plus a callback run after HTML content opens.
 */
package com.elberex.learn.screens.presentation.html

import com.elberex.learn.screens.presentation.PresentationArguments

class HtmlArguments(trainingId: Int, val callback: () -> Unit) : PresentationArguments(
    trainingId
)
