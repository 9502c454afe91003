package com.elberex.attestation

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * The drawer row of the attestation module.
 */
class AttestationModuleDescription(
    context: Context,
    configurationManager: ConfigurationManager,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.tests_module_title), R.drawable.ic_module_attestation, counterProvider)
