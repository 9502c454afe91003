package com.elberex.core.experemental.view

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.tasks.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaterialViewDslTest {

    /**
     * The answer field value row of the tasks module: caption, a seven-line value and the "show in
     * full" link in the middle slot, found by the ids its holder looks up.
     */
    @Test
    fun materialItemInflatesTheRowTheAnswerHolderReads() {
        // The parent comes from a real activity, so views inflate with a themed context.
        val parent = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        val row = materialItem(parent) {
            // Padding set in the left slot is expected on image_container.
            left { paddingLeft(16) }
            middle {
                // Middle views stack in the order given, with caption first, then value, then the
                // link.
                initView(TitleTextCaptionDsl("Field")) { paddingTop(24) }
                initView(TitleHighViewDsl("Value")) { maxLines = 7 }
                initView(ShowFullDescriptionDsl()) {}
            }
        }

        val caption = row.findViewById<TextView>(R.id.title_caption)
        val value = row.findViewById<TextView>(R.id.title)
        assertEquals("Field", caption.text.toString())
        assertEquals(24, caption.paddingTop)
        assertEquals(7, value.maxLines)
        assertEquals(16, row.findViewById<View>(R.id.image_container).paddingLeft)
        assertNotNull(row.findViewById<TextView>(R.id.open_full_panel))
        // The value must sit directly in text_container, because that is where the answer holder
        // looks for it.
        assertSame(row.findViewById<View>(R.id.text_container), value.parent)
    }
}
