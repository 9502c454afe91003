/*
 * Checks the lifecycle calls that ModuleNavigationOperator makes as a Router moves forward,
 * replaces and goes back, recording each one in calls. Forward pauses the previous module, then
 * starts and resumes the new one. Replace pauses and destroys the top module before starting its
 * successor. Back destroys the top module and resumes the one below without a new beforeStart.
 * Back with one entry left returns false and makes no calls.
 */
package com.elberex.screens

import com.elberex.modules.Module
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleNavigationOperator
import com.elberex.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class NavigationTest {

    private val calls = mutableListOf<String>()

    /**
     * Each callback records its name prefix; getId returns 0 for all three modules.
     */
    private inner class TestModule(private val name: String) : Module {
        override fun setArguments(arguments: ModuleArguments) = Unit
        override fun build() = Unit
        override fun onResume() { calls += "$name.onResume" }
        override fun onPause() { calls += "$name.onPause" }
        override fun getId() = 0
        override fun beforeStart() { calls += "$name.beforeStart" }
        override fun onDestroy() { calls += "$name.onDestroy" }
    }

    @Test
    fun moduleOperatorPausesDestroysAndResumesAsWritten() {
        val router = Router<Module>().apply { addNavigationOperator(ModuleNavigationOperator()) }
        val a = TestModule("a")
        val b = TestModule("b")
        val c = TestModule("c")
        router.forward(a)
        router.forward(b)
        assertEquals(listOf("a.beforeStart", "a.onResume", "a.onPause", "b.beforeStart", "b.onResume"), calls)
        calls.clear()
        router.replace(c)
        assertEquals(listOf("b.onPause", "b.onDestroy", "c.beforeStart", "c.onResume"), calls)
        calls.clear()
        router.back()
        assertEquals(listOf("c.onPause", "c.onDestroy", "a.onResume"), calls)
        calls.clear()
        assertFalse(router.back())
        assertEquals(emptyList<String>(), calls)
    }
}
