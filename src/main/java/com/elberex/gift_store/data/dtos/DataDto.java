package com.elberex.gift_store.data.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * The store's counters that come with its answers: the user's points and the count of orders
 * changed since they were last seen.
 */
public class DataDto {
    /**
     * If the answer leaves either field out, Gson keeps it at 0.
     */
    @SerializedName("user_points")
    private int userPoints;
    @SerializedName("new_count")
    private int newCount;

    public int getUserPoints() {
        return userPoints;
    }

    public int getNewCount() {
        return newCount;
    }
}
