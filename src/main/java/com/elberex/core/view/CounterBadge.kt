package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A count of new items; hidden while there are none, and capped at "99+".
 */
class CounterBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setCount(count: Int) {
        // Counts of zero or below hide the badge; 100 and above read "99+".
        visibility = if (count > 0) VISIBLE else GONE
        text = if (count > 99) "99+" else count.toString()
    }
}
