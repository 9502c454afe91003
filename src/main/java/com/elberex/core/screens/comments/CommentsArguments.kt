package com.elberex.core.screens.comments

import com.elberex.screens.ScreenArguments

/**
 * Screen argument holding the single integer id the comments screen works with.
 */
class CommentsArguments(val id: Int) : ScreenArguments
