package com.elberex.gift_store.data.dtos;

/**
 * The order just made.
 */
public class CommonOrderResponse {
    public OrderDto order;
    /**
     * The counters after the order. The cart screen stores userPoints from here.
     */
    public DataDto data;
}
