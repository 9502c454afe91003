package com.elberex.core.data.api

import java.io.Serializable

/**
 * A material's own settings for the pdf viewer, passed on to the pdf screen as they came.
 */
open class PdfSettingsBean : Serializable
