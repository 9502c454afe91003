/*
 * Cart reply holding a data block and the products in the cart.
 */
package com.elberex.gift_store.data.dtos;

import java.util.List;

public class CartProductsResponse {
    public DataDto data;
    public List<ProductDto> products;
}
