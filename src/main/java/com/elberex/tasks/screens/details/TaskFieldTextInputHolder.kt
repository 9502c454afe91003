/*
 * Binds one task field's ComponentData to an ElberexEditText and reports user actions back through
 * the OnComponentClickListener given at construction. refreshState reads the field's components to
 * set the label, hint, input type, read-only or editable mode and the right-side action. The
 * TextWatcher set up in init copies every edit into the bound UserInputComponent. Focus changes,
 * clicks on a read-only field and barcode taps each send the bound data with a
 * TasksDetailsPresenter action, so the presenter sees the current typed value in the same
 * ComponentData it already holds.
 */
package com.elberex.tasks.screens.details

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexEditText
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.TaskFieldDto

class TaskFieldTextInputHolder(view: View, componentClickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val input: ElberexEditText = itemView.findViewById(R.id.edit)

    /**
     * Tinted once per holder and reused on every rebind that shows the scan action.
     */
    private val barcodeDrawable: Drawable = TintUtils.setDrawableTint(
        itemView.context,
        R.drawable.ic_barcode, R.color.secondary
    )

    private val barcodeClickAction = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, TasksDetailsPresenter.ActionScan)
    }

    private val clickListener = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, TasksDetailsPresenter.ActionClick)
    }

    /**
     * Losing focus on a field without IsSelectedComponent reports ActionDone. Gaining focus, or
     * losing it while IsSelectedComponent is present, reports ActionEnter.
     */
    private val onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (!hasFocus && !actualData.contains(IsSelectedComponent)) {
            componentClickListener.onComponentClick(actualData, TasksDetailsPresenter.ActionDone)
        } else {
            componentClickListener.onComponentClick(actualData, TasksDetailsPresenter.ActionEnter)
        }
    }

    init {
        input.onFocusChangeListener = onFocusChangeListener
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Stores the text in the bound data's UserInputComponent rather than only in the view,
            // so the typed value travels with the ComponentData the presenter receives. A null
            // text is stored as an empty string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                actualData ?: return
                (actualData.data[UserInputComponent::class.java] as? UserInputComponent)
                    ?.input = s?.toString() ?: ""
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun refreshState(actualData: ComponentData) {
        //Label
        input.hint = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title

        //Hint
        input.error = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

        // Calling setText here also fires the TextWatcher above, which writes the same value back
        // into the UserInputComponent.
        input.setText((actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input)

        //Error
        input.isActivated = actualData.contains(IsErrorComponent)

        //Field type
        when ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            // Date fields also get ClickableComponent from TasksDetailsInteractor, so they are
            // made read-only below and are opened through ActionClick instead of typing.
            TaskFieldDto.TypeNumber -> input.inputType = InputType.TYPE_CLASS_NUMBER
            TaskFieldDto.TypeEmail -> input.inputType =
                (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            TaskFieldDto.TypePhone -> input.inputType = InputType.TYPE_CLASS_PHONE
            TaskFieldDto.TypeDate -> input.inputType = InputType.TYPE_CLASS_DATETIME
            else -> input.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        }

        // Only the presence of ClickableComponent matters; its contents are not read.
        if ((actualData.data[ClickableComponent::class.java] as? ClickableComponent) == null) {
            setInputable()
        } else {
            setClickable()
        }

        //Hint
        val hint = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // The description is shown through the edit text's error area, so that area is shown or
        // hidden depending on whether the description is empty.
        if (hint.isNullOrEmpty()) {
            input.hideError()
        } else {
            input.showError()
        }

        (actualData.data[IsScanEnabledComponent::class.java] as? IsScanEnabledComponent)
            ?.let { showBarcodeAction() } ?: showClearAction()
    }

    /**
     * Tapping the barcode icon reports ActionScan for this field.
     */
    private fun showBarcodeAction() {
        input.showActionRight()
        input.setDrawableRight(barcodeDrawable)
        input.setActionRight(barcodeClickAction)
    }

    /**
     * Keeps the right action slot visible but clears its icon and listener, so a holder reused
     * from a scan-enabled field does not keep the barcode tap.
     */
    private fun showClearAction() {
        input.showActionRight()
        input.setDrawableRight(null)
        input.setActionRight(null)
    }

    /**
     * In read-only mode typing is off and a tap reports ActionClick.
     */
    private fun setClickable() {
        input.readOnly()
        input.setOnClickListener(clickListener)
    }

    private fun setInputable() {
        input.writeOnly()
        input.setOnClickListener(null)
    }
}
