package com.elberex.authorization.screens.update

/**
 * Where the update's APK stands: downloaded to [filename], downloading (or queued), or neither.
 */
class UpdateFileState(val isDownloaded: Boolean, val isDownloading: Boolean, val filename: String)
