package com.elberex.authorization.screens.verification.code

import com.elberex.screens.ScreenArguments

/**
 * The code sent to [value] by [type] ("phone" or "email"), at the registration step
 * [currentProgress] of [maxProgress].
 */
class CodeArguments(val type: String, val value: String, val currentProgress: Int, val maxProgress: Int) : ScreenArguments
