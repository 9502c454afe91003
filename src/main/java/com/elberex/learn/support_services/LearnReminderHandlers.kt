package com.elberex.learn.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.learn.LearnModule

/**
 * The reminders of a configured trainings module: the learn module's own handling.
 */
class LearnReminderHandlers(val moduleId: Int) :
    ReminderHandler by BaseApp.getApplication().modules.filterIsInstance<LearnModule>().first()
