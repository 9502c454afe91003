package com.elberex.authorization.screens.verification.info

import com.elberex.screens.ScreenArguments

/**
 * Where a verification step stands among the registration steps, e.g. 1 of 2.
 */
class InfoArguments(val currentProgress: Int, val maxProgress: Int) : ScreenArguments
