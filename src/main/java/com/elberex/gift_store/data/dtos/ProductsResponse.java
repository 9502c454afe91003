/*
 * Holds one catalogue page as Gson reads it, and the nested Meta's pageCount gives how many pages
 * exist.
 */
package com.elberex.gift_store.data.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the catalogue.
 */
public class ProductsResponse {
    public Meta meta;
    public DataDto data;
    public List<ProductDto> products;

    public static class Meta {
        @SerializedName("page_count")
        public int pageCount;
    }
}
