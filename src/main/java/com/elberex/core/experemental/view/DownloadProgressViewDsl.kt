/*
 * Leaf element that inflates the download progress layout and sets nothing else.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class DownloadProgressViewDsl : InflatableViewDsl(R.layout.dsl_download_progress)
