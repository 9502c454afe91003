/*
 * Holds one target moment in a Calendar built with the default time zone and formats its parts for
 * an event's date block. Callers set the target first; each getter reads that same instance, and
 * every format uses the default locale.
 */
package com.elberex.events.screens.details;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The day, month and time of one moment (the target) as an event's date block shows them.
 */
public class EventsCalendarData {

    private final Calendar target = Calendar.getInstance();

    @Inject
    public EventsCalendarData() {
    }

    public void setTarget(long timeMs) {
        target.setTimeInMillis(timeMs);
    }

    /**
     * Year and day of year are compared, so a target at 23:59 and a now of 00:01 the next day
     * count as different days.
     */
    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    public String getTargetTimeString() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(target.getTime());
    }

    public int getTargetDay() {
        return target.get(Calendar.DAY_OF_MONTH);
    }

    public String getTargetMonthName() {
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(target.getTime());
    }
}
