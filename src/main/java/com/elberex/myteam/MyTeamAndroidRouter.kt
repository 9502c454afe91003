/*
 * Navigation for the team module: the team list becomes the root, and the employee, materials and
 * filter views are the same TeamScreen pushed with another mode. Detail screens are pushed with
 * their ids, two actions only show a message, and the description sheet is drawn straight over the
 * current screen's activity.
 */
package com.elberex.myteam

import android.view.LayoutInflater
import android.widget.TextView
import com.elberex.core.data.api.Image
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.Notifier
import com.elberex.myteam.screens.material_details.MaterialDetailsArguments
import com.elberex.myteam.screens.material_details.MaterialDetailsScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsScreen
import com.elberex.myteam.screens.team.TeamArguments
import com.elberex.myteam.screens.team.TeamScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.bottomsheet.BottomSheetDialog

class MyTeamAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * This is null when no screen is shown or its view is not an AndroidView, and the sheet and
     * the message then do nothing.
     */
    private val currentView get() = currentScreen?.view as? AndroidView<*>

    fun startTeamScreen() = newRoot(TeamScreen::class.java, TeamArguments(TeamArguments.Mode.TEAM))

    fun startEmployeeScreen(userId: Int, userName: String) =
        forward(TeamScreen::class.java, TeamArguments(TeamArguments.Mode.EMPLOYEE, userId, userName))

    fun startMaterialsScreen() = forward(TeamScreen::class.java, TeamArguments(TeamArguments.Mode.MATERIALS))

    fun startFilterScreen() = forward(TeamScreen::class.java, TeamArguments(TeamArguments.Mode.FILTER))

    fun startMaterialDetailsScreen(type: String, id: Int, title: String) =
        forward(MaterialDetailsScreen::class.java, MaterialDetailsArguments(type, id, title))

    fun startProgramDetailsScreen(userName: String, userId: Int, managerId: Int, programId: Int) =
        forward(MyTeamProgramDetailsScreen::class.java, MyTeamProgramDetailsArg(userName, userId, managerId, programId))

    /**
     * An employee's answers on a test are not part of this build: the user is told so.
     */
    fun startProgramTestAnswersScreen(userName: String, userId: Int, managerId: Int, programId: Int, programImage: Image, testId: Int) =
        notifyUnavailable()

    /**
     * Rewarding an employee is not part of this build: the user is told so.
     */
    fun startFabsScreen(userId: Int, managerId: Int) = notifyUnavailable()

    /**
     * A section's description, in a sheet over the current screen.
     */
    fun startBottomSheetDescription(title: String, description: String) {
        // Without an activity there is nothing to attach the dialog to.
        val activity = currentView?.activity ?: return
        // The view is inflated without a parent, and setContentView then places it in the dialog.
        val sheet = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_description, null)
        sheet.findViewById<TextView>(R.id.title).text = title
        sheet.findViewById<TextView>(R.id.description).text = description
        BottomSheetDialog(activity).apply { setContentView(sheet) }.show()
    }

    private fun notifyUnavailable() {
        // Notifier shows the long message on the current screen's root view, and nothing happens
        // when no view is shown.
        currentView?.root?.let { Notifier.notify(it, R.string.myteam_material_details_unavailable_alert_text, Notifier.Length.LONG) }
    }
}
