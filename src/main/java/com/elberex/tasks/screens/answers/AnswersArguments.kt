/*
 * Empty marker type, so the answers screen takes no data beyond being a ScreenArguments.
 */
package com.elberex.tasks.screens.answers

import com.elberex.screens.ScreenArguments

class AnswersArguments : ScreenArguments
