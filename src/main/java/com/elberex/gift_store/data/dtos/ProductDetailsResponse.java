package com.elberex.gift_store.data.dtos;

/**
 * A product with the store's counters; no product when it is gone from the store.
 */
public class ProductDetailsResponse {
    public DataDto data;
    /**
     * Null when the answer has no product, so check it before use.
     */
    public ProductDetailsDto product;
}
