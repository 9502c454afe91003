/*
 * Checks ComponentData's builder, its add, remove, lookup and contains operators, and that
 * equality ignores the adapter position.
 */
package com.elberex.core.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentDataTest {

    @Test
    fun builtRowHoldsAndDropsItsComponents() {
        val missingParent: Int? = null
        val row = ComponentData {
            +TitleComponent("Report")
            +IdComponent(7)
            +missingParent?.let(::ParentIdComponent)
            +IsNewComponent
            this@ComponentData += StatusComponent(listOf(StatusMaterial.NEW, null))
        }
        row += IsErrorComponent

        assertEquals("Report", row[TitleComponent::class.java]?.title)
        assertEquals(7, row.data.get<IdComponent>()?.id)
        assertFalse(ParentIdComponent::class.java in row)
        // The null entry given to StatusComponent is not in the list read back.
        assertEquals(listOf(StatusMaterial.NEW), row[StatusComponent::class.java]?.statusMaterials)
        assertTrue(IsNewComponent in row && IsErrorComponent in row)

        with(row) { -IsNewComponent }
        row -= IdComponent::class.java
        // Adding a TitleComponent again replaces the earlier one, since lookup by class then
        // returns the new title.
        row += TitleComponent("Report, sent")

        assertFalse(IsNewComponent in row)
        assertNull(row[IdComponent::class.java])
        assertEquals("Report, sent", row[TitleComponent::class.java]?.title)
        // Title, Status and IsError remain: Id and IsNew were removed and ParentId was never
        // added, giving 3.
        assertEquals(3, row.data.size)
    }

    @Test
    fun rowsEqualWhateverPositionTheAdapterGaveThem() {
        val shown = ComponentData { +IdComponent(1); +AdapterPositionComponent(4) }
        val loaded = ComponentData { +IdComponent(1) }

        // Rows differing only in AdapterPositionComponent are equal with equal hash codes, while a
        // different IdComponent still makes them differ.
        assertEquals(shown, loaded)
        assertEquals(shown.hashCode(), loaded.hashCode())
        assertFalse(shown == ComponentData { +IdComponent(2) })
    }
}
