package com.elberex.attestation

import com.elberex.modules.ModuleArguments

/**
 * What the module is opened with: a test or interview ([type] "tests" or "interviews") by [id] when
 * [mode] is "show", else its list; [skipHome] drops the list under the opened one.
 */
class AttestationModuleArguments(
    val id: Int,
    val type: String,
    val mode: String,
    val skipHome: Boolean
) : ModuleArguments
