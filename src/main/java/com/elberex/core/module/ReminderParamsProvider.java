package com.elberex.core.module;

import com.elberex.core.services.reminder.ReminderParams;

/**
 * Names the item of a reminder and links to it.
 */
public interface ReminderParamsProvider {

    /**
     * @return null when the item is unknown, so no reminder is shown
     */
    ReminderParams getObjectForType(String type, int id);
}
