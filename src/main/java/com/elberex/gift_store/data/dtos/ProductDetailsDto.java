/*
 * Holds one product as Gson maps it from the server's snake_case keys, with the 0/1 flags kept as
 * the ints the server sends.
 */
package com.elberex.gift_store.data.dtos;

import com.elberex.core.data.api.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One product in full; dates in seconds, 0 for none.
 */
public class ProductDetailsDto {
    public List<Image> images = new ArrayList<>();
    public String name;
    public String description;
    public String sku;
    public long price;
    @SerializedName("is_hit")
    public int isHit;
    @SerializedName("available_count")
    public long availableCount;
    @SerializedName("available_till")
    public long availableTill;
    @SerializedName("is_unlimited")
    private int unlimited;

    /**
     * Only exactly 1 counts as unlimited, so 0, 2 or any other value reads as limited.
     */
    public boolean isUnlimited() {
        return unlimited == 1;
    }
}
