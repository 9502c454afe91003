/*
 * Leaf element that inflates the download buttons layout and sets nothing else.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class DownloadButtonsViewDsl : InflatableViewDsl(R.layout.dsl_download_buttons)
