package com.elberex.gift_store.data.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order: its products, their total price and its status; created in seconds.
 */
public class OrderDto {
    public int id;
    public long total;
    public String status;
    /**
     * Gson fills fields by name; only createdAt is renamed.
     */
    @SerializedName("created_at")
    public long createdAt;
    public List<ProductDto> products;
}
