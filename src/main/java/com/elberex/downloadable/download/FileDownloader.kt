package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NamingRule
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the file of a downloadable to the place its [NamingRule] gives. The bytes go to a
 * `.part` file first, so a file under the final name is always whole.
 */
open class FileDownloader @Inject constructor(
    private val client: OkHttpClient,
    private val namingRule: NamingRule
) {

    /**
     * @param progress told the bytes received so far and the total (-1 when unknown)
     * @param isCancelled asked between chunks; true stops with an InterruptedIOException
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun download(
        downloadable: Downloadable,
        progress: ((Long, Long) -> Unit)? = null,
        isCancelled: () -> Boolean = { false }
    ): File {
        val url = downloadable.url
        // Fails before any directory, file or call is made.
        if (url.isNullOrEmpty()) throw IOException("Nothing to download for ${downloadable.type} ${downloadable.id}")
        val target = File(namingRule.getFilenameFromDownloadable(downloadable))
        // The result of mkdirs is ignored; a missing directory only shows when the .part file is
        // opened.
        target.parentFile?.mkdirs()
        // A .part file left by an earlier failed run is truncated when this run opens it.
        val part = File(target.path + ".part")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("Empty answer for $url")
            // Uses the server's length, then the downloadable's own size; both may be -1, so
            // progress receivers must allow an unknown total.
            val total = body.contentLength().takeIf { it >= 0 } ?: downloadable.size
            var read = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Checked before each read, so a cancel takes effect after at most one
                        // 8192-byte chunk or one blocking read.
                        if (isCancelled()) {
                            // Closed before delete so the file is not held open; the enclosing use
                            // closes it again without effect.
                            output.close()
                            part.delete()
                            throw InterruptedIOException("Download of $url cancelled")
                        }
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        read += count
                        // Runs on the download's thread once per chunk, with no throttling.
                        progress?.invoke(read, total)
                    }
                }
            }
        }
        // A failed rename leaves the .part file in place and the target untouched.
        if (!part.renameTo(target)) throw IOException("Cannot store $target")
        return target
    }
}
