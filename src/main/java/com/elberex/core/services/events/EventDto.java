package com.elberex.core.services.events;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An event as the server sends it and the events table keeps it; dates in seconds, flags 0 or 1.
 * {@code userStatus}: 0 no application, 1 under consideration, 2 accepted, 3 waiting for the
 * visit to be confirmed, 4 participated, 5 declined, 6 missed.
 */
@DatabaseTable(tableName = "events")
public class EventDto {
    /**
     * The server's id is the table's primary key, so one event has one row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String description;
    @DatabaseField
    private String place;
    @DatabaseField
    private String url;
    @DatabaseField
    @SerializedName("start_date")
    private long startDate;
    @DatabaseField
    @SerializedName("end_date")
    private long endDate;
    @DatabaseField
    @SerializedName("register_end_date")
    private long registerEndDate;
    /**
     * 1 for an event without dates; canParticipate then ignores registerEndDate.
     */
    @DatabaseField
    @SerializedName("without_date")
    private int withoutDate;
    @DatabaseField
    @SerializedName("user_status")
    private int userStatus;
    @DatabaseField
    @SerializedName("visit_type")
    private int visitType;
    @DatabaseField
    private int type;
    @DatabaseField
    @SerializedName("confirm_visit")
    private int confirmVisit;
    @DatabaseField
    @SerializedName("is_new")
    private int isNew;
    @DatabaseField
    @SerializedName("is_limit_reached")
    private int isLimitReached;
    /**
     * Not a column the server fills by this name; set through setTab so a stored row tells which
     * list it is in.
     */
    @DatabaseField
    private String tab;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlace() {
        return place;
    }

    public String getUrl() {
        return url;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getRegisterEndDate() {
        return registerEndDate;
    }

    public int getWithoutDate() {
        return withoutDate;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getVisitType() {
        return visitType;
    }

    public int getType() {
        return type;
    }

    public int getConfirmVisit() {
        return confirmVisit;
    }

    /**
     * Returns the 0 or 1 flag, not a Boolean, to match the stored column.
     */
    public int isNew() {
        return isNew;
    }

    public int isLimitReached() {
        return isLimitReached;
    }

    /**
     * The list the event belongs to: "scheduled" or "plans".
     */
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * The user may still apply: no application yet, places left and the registration not over.
     */
    public boolean canParticipate() {
        // Server dates are in seconds, so the clock is brought to seconds before comparing.
        long now = System.currentTimeMillis() / 1000L;
        // Open for events without dates, with no end (0), or before the end: with end 1000, now
        // 999 is open and now 1000 is closed.
        boolean registrationOpen = withoutDate == 1 || registerEndDate == 0 || registerEndDate > now;
        // Only status 0 can apply; every other status, declined or missed included, hides the
        // option.
        return userStatus == 0 && isLimitReached == 0 && registrationOpen;
    }
}
