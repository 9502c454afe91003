/*
 * Builds a download's absolute path from its address or, without one, from its type and id. The
 * path is recomputed on each call, and the folder is not created here.
 */
package com.elberex.downloadable

import android.content.Context
import com.elberex.screens.android.di.AppContext
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject

/**
 * Where a downloaded file lies: `files/downloads` of the app, named by its address, so the same
 * file is stored once.
 */
open class NamingRule @Inject constructor(@AppContext context: Context) {

    private val directory = File(context.filesDir, "downloads")

    fun getFilenameFromDownloadable(downloadable: Downloadable): String {
        val url = downloadable.url
        // Without an address, the name is the type's last dotted segment plus the id, e.g. type
        // a.b.Clip with id 7 gives Clip_7.
        val name = if (url.isNullOrEmpty()) {
            "${downloadable.type.substringAfterLast('.')}_${downloadable.id}"
        } else {
            val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
                .joinToString("") { "%02x".format(it) }
            // The extension comes from the last path segment without its query: .../clip.mp4?x=1
            // gives mp4. No extension, or one longer than 5 characters, leaves the bare hash.
            val extension = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
            if (extension.isEmpty() || extension.length > 5) digest else "$digest.$extension"
        }
        return File(directory, name).absolutePath
    }
}
