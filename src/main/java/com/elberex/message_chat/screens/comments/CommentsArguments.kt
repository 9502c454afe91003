/*
 * Holds one integer id as the arguments of a screen.
 */
package com.elberex.message_chat.screens.comments

import com.elberex.screens.ScreenArguments

class CommentsArguments(
    val id: Int
) : ScreenArguments
