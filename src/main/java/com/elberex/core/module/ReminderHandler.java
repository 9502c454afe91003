package com.elberex.core.module;

import com.elberex.ReminderManager;
import com.elberex.data.Reminder;

import java.util.List;

/**
 * A module's part in the reminders: it takes the server's reminder types it knows, registers their
 * periods with the {@link ReminderManager} and fires a reminder for each of its items that needs one.
 */
public interface ReminderHandler extends ReminderParamsProvider {

    /**
     * Gives the handler the manager it registers its periods with.
     */
    void attachReminder(ReminderManager manager);

    void registerPeriodsWithType(String type, List<Reminder> periods);

    /**
     * Whether the module knows this server type; only such types are its own.
     */
    boolean isTypeForModule(String type);

    /**
     * Looks at the module's stored data and fires the reminders it calls for.
     */
    void updateLocalDataState();
}
