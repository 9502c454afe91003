package com.elberex.authorization.screens.verification

import android.text.InputType
import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.elberex.authorization.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexEditText

/**
 * The input row: the typed text goes into the row's UserInputComponent and every change is told to
 * the listener; a row marked with IsErrorComponent shows an error.
 */
class InputHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val input: ElberexEditText = view.findViewById(R.id.edit)

    init {
        // Ignores changes made before the holder is bound, when actualData is still null.
        input.doAfterTextChanged { text ->
            val data = actualData ?: return@doAfterTextChanged
            data[UserInputComponent::class.java]?.input = text?.toString().orEmpty()
            // Every change reaches the listener, not just a finished input.
            listener.onComponentClick(data, ACTION_CHANGED)
        }
    }

    /**
     * Rows without a CategoryComponent, or with an unknown category, get an email-address text
     * field.
     */
    override fun refreshState(actualData: ComponentData) {
        input.hint = actualData[DescriptionComponent::class.java]?.description
        // Read before the type is set: setting it re-sets the field's text, which the watcher writes into the row.
        val text = actualData[UserInputComponent::class.java]?.input.orEmpty()
        input.inputType = when (actualData[CategoryComponent::class.java]?.category) {
            "phone" -> InputType.TYPE_CLASS_PHONE
            "number" -> InputType.TYPE_CLASS_NUMBER
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        // setText is called only when the text differs, which keeps the cursor and avoids another
        // change event reaching the listener.
        if (input.text?.toString() != text) input.setText(text)
        // The error shows while the row holds IsErrorComponent and clears once it no longer does.
        input.error = if (IsErrorComponent in actualData) input.context.getString(R.string.auth_verif_wrong_input_text) else null
    }

    companion object {
        const val ACTION_CHANGED = "action_changed"
    }
}
