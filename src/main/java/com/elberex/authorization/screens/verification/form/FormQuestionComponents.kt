/*
 * Builds the components for one form question by adding them to a ComponentData receiver: an input
 * type id, a widget type string, the current value, name, id and hint. A missing value, name or
 * hint becomes an empty string.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent

internal class FormQuestionComponents(private val question: FormQuestionDto) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(VerificationAdapter.TYPE_INPUT)

            // Only the exact type "dropdown" selects the dropdown widget; any other type,
            // including null, falls through to "clearable".
            if (question.type == "dropdown") {
                +TypeStringComponent("dropdown")
            } else {
                +TypeStringComponent("clearable")
            }
            +UserInputComponent(question.value ?: "")
            +DescriptionComponent(question.name ?: "")
            +IdComponent(question.id)
            +InfoComponent(question.hint ?: "")
        }
    }
}
