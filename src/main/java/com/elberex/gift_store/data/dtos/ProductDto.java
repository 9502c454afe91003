package com.elberex.gift_store.data.dtos;

import com.elberex.core.data.api.Image;

/**
 * A product of the catalogue or a line of the cart ({@code amount} pieces).
 */
public class ProductDto {
    public int id;
    /**
     * The number of pieces in a cart line. The cart multiplies it by price.
     */
    public int amount;
    public String name;
    public long price;
    public Image image;
}
