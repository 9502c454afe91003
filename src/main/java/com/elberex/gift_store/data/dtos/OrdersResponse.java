package com.elberex.gift_store.data.dtos;

import java.util.List;

/**
 * The user's orders, the newest first.
 */
public class OrdersResponse {
    public List<OrderDto> orders;
    /**
     * The orders screen stores its userPoints on every successful load.
     */
    public DataDto data;
}
