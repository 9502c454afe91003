/*
 * Implements a module whose lifecycle hooks and getId do no work beyond returning a fixed id; its
 * real job is a logout confirmation dialog. The open dialog is kept in a field so that only one
 * can be on screen at a time. Confirming fires a logout event on the app event bus, sends a
 * broadcast and reports the logout to analytics.
 */
package com.elberex.modules

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.AuthAnalyticService

class ExitModule : Module {
    /**
     * Non-null only while a dialog is showing, which makes further calls to showLogoutDialog do
     * nothing.
     */
    private var logoutDialog: AlertDialog? = null
    /**
     * Looked up once, when the module is constructed, from the application's assembly.
     */
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    override fun setArguments(arguments: ModuleArguments) {
    }

    override fun build() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun getId(): Int {
        return MODULE_ID
    }

    override fun beforeStart() {
    }

    override fun onDestroy() {
    }

    fun showLogoutDialog(context: Context) {
        if (logoutDialog == null) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.common_logout_alert_title))
            builder.setMessage(context.getString(R.string.common_want_to_logout_hint_text))
            // Confirming runs three steps in order: the logout event is posted to the UI thread,
            // then the broadcast is sent, then analytics is notified.
            builder.setPositiveButton(android.R.string.ok) { dialog, whichButton ->
                BaseApp
                    .getApplication()
                    .appEventBus.fireEventOnUiThread(CoreEvents.Logout())
                context.sendBroadcast(Intent("com.elberex.logout"))
                analyticService.sendLogoutEvent()
            }
            // A null listener means cancel only closes the dialog, which still triggers the
            // dismiss listener below.
            builder.setNegativeButton(
                android.R.string.cancel,
                null
            )
            // Clearing the field on any dismiss (either button, or back) lets the next call build
            // a new dialog.
            builder.setOnDismissListener { logoutDialog = null }
            logoutDialog = builder.show()
        }
    }

    companion object {
        const val MODULE_ID = 43799
    }
}
