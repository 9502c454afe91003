/*
 * Builds the display data for reminders in the info module. getObjectForType looks up a category
 * name for an id and pairs it with a link built by InfoFormatter from the reminder type. Every
 * other callback is empty, and isTypeForModule claims no type.
 */
package com.elberex.info.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments

/**
 * moduleId goes into every InfoFormatterArguments built below, so each link carries it.
 */
class InfoReminderHandlers(val moduleId: Int) : ReminderHandler {

    companion object {
        const val NEW_INFO_CATALOG = "new_info"
        const val NEW_INFO_INTERACTIVE = "new_interactive"
    }

    override fun attachReminder(manager: ReminderManager) {}

    override fun registerPeriodsWithType(type: String, periods: List<Reminder>) {}

    /**
     * Returns false for every type, including NEW_INFO_CATALOG and NEW_INFO_INTERACTIVE.
     */
    override fun isTypeForModule(type: String): Boolean {
        return false
    }

    override fun updateLocalDataState() {}

    override fun getObjectForType(type: String, id: Int): ReminderParams {
        val application = BaseApp.getApplication()
        val assembly = application.assembly
        val compoundProvider = assembly.getInstance(InfoCompoundProvider::class.java)
        // The name is looked up for every type, including unrecognised ones.
        val name = compoundProvider.getCategoryName(id)
        val uriFormatter = InfoFormatter()
        // NEW_INFO_CATALOG passes id as the second argument, and NEW_INFO_INTERACTIVE passes it as
        // the fourth with nulls in between. Any other type passes only moduleId, so there the id
        // affects only the name.
        val formatterArguments = when (type) {
            NEW_INFO_CATALOG -> {
                InfoFormatterArguments(moduleId, id)
            }
            NEW_INFO_INTERACTIVE -> {
                InfoFormatterArguments(moduleId, null, null, id)
            }
            else -> {
                InfoFormatterArguments(moduleId)
            }
        }
        val uri = uriFormatter.format(formatterArguments)
        return ReminderParams(name, uri)
    }
}
