/*
 * Wraps the shared router with one call per screen of the module, each with its arguments object.
 * The list becomes the new root, while a program's materials, a longread and its contents go
 * forward on the stack. handleModuleArguments turns the arguments the module was opened with into
 * one of these moves.
 */
package com.elberex.learningprograms

import com.elberex.core.screens.BaseRouter
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArgument
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.longread.LongreadArguments
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsArguments
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsScreen
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The learning programs' screens: the list, a program's materials, a longread and its contents.
 */
open class LearningProgramsRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * newRoot drops the screens under it, so the list starts the module's stack; it takes no
     * argument.
     */
    fun startLearningProgramsScreen() = newRoot(LearningProgramsScreen::class.java, null)

    fun startProgramDetailsScreen(id: Int) = forward(LearningProgramDetailsScreen::class.java, LearningProgramDetailsArgument(id))

    fun startLongreadScreen(materialId: Int, title: String) =
        forward(LongreadScreen::class.java, LongreadArguments(materialId, title))

    fun startLongreadContentsScreen(arguments: LongreadContentsArguments) = forward(LongreadContentsScreen::class.java, arguments)

    /**
     * A program's id opens its screen over the list, or in the list's place with skipHomeScreen.
     */
    fun handleModuleArguments(arguments: LearningProgramsModuleArguments) {
        // A negative id, such as -1 for none, leaves the screen stack as it is.
        if (arguments.id < 0) return
        if (arguments.skipHomeScreen) {
            replace(LearningProgramDetailsScreen::class.java, LearningProgramDetailsArgument(arguments.id))
        } else {
            startProgramDetailsScreen(arguments.id)
        }
    }
}
