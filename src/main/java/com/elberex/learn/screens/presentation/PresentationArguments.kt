package com.elberex.learn.screens.presentation

import com.elberex.screens.ScreenArguments

/**
 * Opens the package of the training [trainingId].
 */
open class PresentationArguments(val trainingId: Int) : ScreenArguments
