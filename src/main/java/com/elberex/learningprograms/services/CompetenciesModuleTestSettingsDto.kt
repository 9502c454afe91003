/*
 * Holds the custom test settings for a competencies module in one wrapper.
 */
package com.elberex.learningprograms.services

import com.elberex.core.data.common.CustomTestSettings

class CompetenciesModuleTestSettingsDto(
    val tests: CustomTestSettings
)
