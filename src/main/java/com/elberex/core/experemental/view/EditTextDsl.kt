/*
 * Configures the input field layout from mutable properties. build inflates it through
 * InflatableViewDsl, then copies text, hint, right drawable, right action and error onto the
 * ElberexEditText root.
 */
package com.elberex.core.experemental.view

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.view.ElberexEditText

class EditTextDsl(
    var text: String? = null,
    var hint: String? = null,
    var error: String? = null,
    var action: View.OnClickListener? = null,
    var actionDrawable: Drawable? = null
) : InflatableViewDsl(R.layout.dsl_input_view) {

    override fun build(parent: ViewGroup): View {
        // All setters apply only if the inflated root is an ElberexEditText; otherwise the view is
        // returned unchanged.
        return super.build(parent)
            .apply {
                (this as? ElberexEditText)?.apply {
                    // Each property is applied only when it is non-null, so a null keeps whatever
                    // the layout itself set; for example, with only hint given, just setHint runs.
                    this@EditTextDsl.text?.let { setText(it) }
                    this@EditTextDsl.hint?.let { setHint(it) }
                    this@EditTextDsl.actionDrawable?.let { setDrawableRight(it) }
                    this@EditTextDsl.action?.let { setActionRight(it) }
                    this@EditTextDsl.error?.let { setError(it) }
                }
            }
    }

}
