package com.elberex.gift_store.screens.details

import com.elberex.screens.ScreenArguments

/**
 * The product to show; its [title] shows until the product has come.
 */
class ProductDetailArguments(val title: String?, val id: Int) : ScreenArguments
