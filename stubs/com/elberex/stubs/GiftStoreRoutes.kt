/*
 * Part of the backend stub (see StubServer): the gift store's calls. Each user has an account with
 * points, a cart and orders; an order spends the cart's price in points and is refused when the
 * points do not cover it.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.giftStoreRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "GET /api/shop/products" to { r -> withUser(r) { user -> shopProducts(r, user) } },
    "GET /api/shop/product" to { r ->
        withUser(r) { user ->
            val product = shopProduct(r.query["id"]?.toIntOrNull())
            ok(JsonObject().apply { add("data", shopData(user)); add("product", product) })
        }
    },
    "GET /api/shop/cart" to { r -> withUser(r) { user -> ok(JsonObject().apply { add("data", shopData(user)); add("products", cartLines(user)) }) } },
    "POST /api/shop/cart/add" to { r -> withUser(r) { user -> changeCart(r, user) { amount, count -> amount + count } } },
    "POST /api/shop/cart/edit" to { r -> withUser(r) { user -> changeCart(r, user) { _, count -> count } } },
    "POST /api/shop/cart/delete" to { r -> withUser(r) { user -> changeCart(r, user) { _, _ -> 0 } } },
    "POST /api/shop/orders/create" to { r -> withUser(r) { user -> createOrder(user) } },
    "GET /api/shop/orders" to { r ->
        withUser(r) { user ->
            val account = shopAccount(user)
            account.addProperty("new_count", 0)
            ok(JsonObject().apply { add("orders", JsonArray().apply { account.getAsJsonArray("orders").reversed().forEach { add(it) } }); add("data", shopData(user)) })
        }
    }
)

private fun StubServer.shop() = data.getAsJsonObject("shop")

private fun StubServer.shopAccount(user: JsonObject): JsonObject {
    val accounts = shop().getAsJsonObject("accounts")
    val id = user["id"].asString
    if (!accounts.has(id)) accounts.add(id, JsonObject().apply {
        addProperty("points", 0); addProperty("new_count", 0); add("cart", JsonArray()); add("orders", JsonArray())
    })
    return accounts.getAsJsonObject(id)
}

private fun StubServer.shopData(user: JsonObject) = JsonObject().apply {
    val account = shopAccount(user)
    add("user_points", account["points"]); add("new_count", account["new_count"])
}

private fun StubServer.shopProduct(id: Int?) = shop().getAsJsonArray("products").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

private fun summary(product: JsonObject, amount: Int? = null) = JsonObject().apply {
    listOf("id", "name", "price").forEach { add(it, product[it]) }
    add("image", product.getAsJsonArray("images").firstOrNull())
    amount?.let { addProperty("amount", it) }
}

private fun StubServer.shopProducts(r: StubServer.Request, user: JsonObject): StubServer.Answer {
    val limit = r.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
    val page = r.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val products = shop().getAsJsonArray("products").map { it.asJsonObject }.let { all ->
        when (r.query["sort"]) {
            "cheap" -> all.sortedBy { it["price"].asLong }
            "expensive" -> all.sortedByDescending { it["price"].asLong }
            "new" -> all.sortedByDescending { it["created_at"].asLong }
            "old" -> all.sortedBy { it["created_at"].asLong }
            else -> all
        }
    }
    return ok(JsonObject().apply {
        add("meta", JsonObject().apply { addProperty("page_count", (products.size + limit - 1) / limit) })
        add("data", shopData(user))
        add("products", JsonArray().apply { products.drop((page - 1) * limit).take(limit).forEach { add(summary(it)) } })
    })
}

private fun StubServer.cartLines(user: JsonObject) = JsonArray().apply {
    shopAccount(user).getAsJsonArray("cart").map { it.asJsonObject }.forEach { line ->
        shopProduct(line["product_id"].asInt)?.let { add(summary(it, line["amount"].asInt)) }
    }
}

/** Sets a product's amount in the cart from its present amount and the asked count; 0 takes it out. */
private fun StubServer.changeCart(r: StubServer.Request, user: JsonObject, amountOf: (Int, Int) -> Int): StubServer.Answer {
    val product = shopProduct(r.obj()["product_id"]?.asInt) ?: return error(404, 7004, "No such product")
    val cart = shopAccount(user).getAsJsonArray("cart")
    val line = cart.map { it.asJsonObject }.firstOrNull { it["product_id"] == product["id"] }
    val amount = amountOf(line?.get("amount")?.asInt ?: 0, r.obj()["count"]?.asInt ?: 0)
    if (amount > 0 && product["is_unlimited"].asInt != 1 && amount > product["available_count"].asInt) {
        return error(400, 7002, "Only ${product["available_count"].asInt} left")
    }
    line?.let { cart.remove(it) }
    if (amount > 0) cart.add(JsonObject().apply { add("product_id", product["id"]); addProperty("amount", amount) })
    return ok(cartLines(user))
}

private fun StubServer.createOrder(user: JsonObject): StubServer.Answer {
    val account = shopAccount(user)
    val lines = cartLines(user).map { it.asJsonObject }
    if (lines.isEmpty()) return error(400, 7003, "The cart is empty")
    val total = lines.sumOf { it["price"].asLong * it["amount"].asInt }
    val points = account["points"].asLong
    if (total > points) return error(400, 7001, "Not enough points: the order costs $total, you have $points")
    account.addProperty("points", points - total)
    lines.forEach { line ->
        val product = shopProduct(line["id"].asInt)!!
        if (product["is_unlimited"].asInt != 1) product.addProperty("available_count", product["available_count"].asInt - line["amount"].asInt)
    }
    val orders = account.getAsJsonArray("orders")
    val order = JsonObject().apply {
        addProperty("id", orders.size() + 1); addProperty("total", total); addProperty("status", "new")
        addProperty("created_at", System.currentTimeMillis() / 1000); add("products", JsonArray().apply { lines.forEach { add(it) } })
    }
    orders.add(order)
    account.add("cart", JsonArray())
    return ok(JsonObject().apply { add("order", order); add("data", shopData(user)) })
}
