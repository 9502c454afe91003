/*
 * Walks the gift store from the catalogue through product details and the cart to orders against
 * the stub. The stub serves a balance of 500 points and three products. Ordering two of the first
 * product leaves 200, so that product costs 150. Ordering the second product, which costs 900, is
 * refused with the server's message in a snackbar, and the cart and balance stay as they were.
 * addToCart holds the shared navigation steps, and each step waits for the screen it expects.
 */
package com.elberex.gift_store

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.currentScreen
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.logIn
import com.elberex.openModule
import com.elberex.startStub
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftStoreTest {

    private lateinit var stub: StubServer

    /**
     * A getter, because every click can move the module to another screen.
     */
    private val screen get() = currentScreen(GiftStoreModule.MODULE_ID)

    @Before
    fun start() {
        stub = startStub()
        logIn()
    }

    @After
    fun stop() = stub.stop()

    /**
     * Reads the points label of whichever screen is current; the catalogue, cart and orders
     * screens each have one.
     */
    private fun points() = screen.view.root.findViewById<TextView>(R.id.user_points).text.toString()

    private fun list() = screen.view.root.findViewById<RecyclerView>(R.id.list)

    /** Opens the product of the catalogue's row, adds it to the cart and goes to the cart. */
    private fun addToCart(row: Int, times: Int) {
        waitFor { list().adapter!!.itemCount == 3 }
        list().findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Waits both for the screen change and for its add button to be shown before clicking it.
        waitFor { screen is ProductDetailsScreen && screen.view.root.findViewById<Button>(R.id.add_to_cart).isShown }
        screen.view.root.findViewById<Button>(R.id.add_to_cart).performClick()
        waitFor { screen.view.root.findViewById<Button>(R.id.go_cart).isShown }
        // The first click adds one item, so times - 1 further clicks follow; with times = 1 there
        // is no extra click.
        repeat(times - 1) { screen.view.root.findViewById<Button>(R.id.add_to_cart_additional).performClick() }
        // The cart button's label ends with the item count, for example 2 after two additions.
        waitFor { screen.view.root.findViewById<Button>(R.id.go_cart).text.endsWith("$times") }
        screen.view.root.findViewById<Button>(R.id.go_cart).performClick()
        // The cart holds a single row whatever the quantity, since only one product was added.
        waitFor { screen is CartScreen && list().adapter!!.itemCount == 1 }
    }

    @Test
    fun catalogueShowsTheServedProductsAndPoints() {
        openModule(GiftStoreModule.MODULE_ID)
        assertTrue(screen is GiftsScreen)
        waitFor { list().adapter!!.itemCount == 3 }
        assertEquals("500 points", points())
        assertEquals("Mug", list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text)
    }

    @Test
    fun orderedCartLowersTheBalance() {
        openModule(GiftStoreModule.MODULE_ID)
        addToCart(row = 0, times = 2)
        screen.view.root.findViewById<Button>(R.id.order).performClick()
        waitFor { screen is OrdersScreen && list().adapter!!.itemCount == 1 }
        assertEquals("200 points", points())
    }

    @Test
    fun orderOverTheBalanceIsRefusedWithTheServersMessage() {
        val activity = openModule(GiftStoreModule.MODULE_ID)
        addToCart(row = 1, times = 1)
        screen.view.root.findViewById<Button>(R.id.order).performClick()
        // Re-reads the snackbar text on each call and returns null until a snackbar is shown.
        val message = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        waitFor { message() != null }
        assertEquals("Not enough points: the order costs 900, you have 500", message())
        // The refused order keeps the user on the cart screen.
        assertTrue(screen is CartScreen)
        assertEquals("500 points", points())
    }
}
