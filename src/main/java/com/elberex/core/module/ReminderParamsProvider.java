package com.elberex.core.module;

import com.elberex.core.services.reminder.ReminderParams;

/**
 * A module that names its reminders: the title and link of the reminder of a type for an item.
 */
public interface ReminderParamsProvider {
    ReminderParams getObjectForType(String type, int id);
}
