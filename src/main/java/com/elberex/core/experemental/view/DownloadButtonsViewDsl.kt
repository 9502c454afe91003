package com.elberex.core.experemental.view

import com.elberex.core.R

/**
 * Download buttons element, inflated as-is with no attributes set.
 */
class DownloadButtonsViewDsl : InflatebleViewDsl(R.layout.dsl_download_buttons)
