/*
 * Runs downloads one at a time on a single worker thread and reports them to listeners on the main
 * thread. Callers on any thread record a request in the queue, the paused map or the stop flag,
 * then schedule downloadNext. downloadNext takes the queue's head, skips files already on disk and
 * fetches the rest. Pause and delete reach a running download only through stopCurrent, read by
 * the downloader's cancel check and by the check after each file. Downloads are matched by their
 * type#id key, and the finished state is read from disk on every call.
 */
package com.elberex.downloadable

import android.os.Handler
import android.os.Looper
import com.elberex.downloadable.download.DownloadableUtils
import com.elberex.downloadable.download.FileDownloader
import java.io.File
import java.io.InterruptedIOException
import java.util.concurrent.BlockingDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The download service: downloads the files of the queued downloadables one at a time on its own
 * thread and tells its [ProgressListener]s on the main thread. A downloadable is named by its type
 * and id; it is downloaded when all its files lie where the [NamingRule] puts them.
 */
@Singleton
open class DownloadServiceBinder @Inject constructor(
    private val fileDownloader: FileDownloader,
    private val namingRule: NamingRule
) {

    /** The downloadables waiting their turn, the next one first. */
    val queue: BlockingDeque<Downloadable> = LinkedBlockingDeque()

    /**
     * Paused downloadables by key, out of the queue until added again.
     */
    private val paused = ConcurrentHashMap<String, Downloadable>()

    /**
     * Copy-on-write, so the main thread can iterate while other threads add or remove listeners.
     */
    private val listeners = CopyOnWriteArrayList<ProgressListener>()

    /**
     * One thread keeps downloads sequential; each enqueue schedules one task, which takes whatever
     * heads the queue when it runs and returns at once if the queue is empty.
     */
    private val worker = Executors.newSingleThreadExecutor()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Written by the worker and read from callers' threads in isRunning.
     */
    @Volatile
    private var current: Downloadable? = null

    @Volatile
    private var currentProgress = 0

    /** What to do with the current download at the next chunk: pause or delete it. */
    @Volatile
    private var stopCurrent: DownloadStatus? = null

    fun addDownloadable(downloadable: Downloadable) {
        // A key already queued or running is ignored; a paused one resumes at the tail.
        if (isQueuedOrRunning(downloadable)) return
        paused.remove(key(downloadable))
        queue.addLast(downloadable)
        worker.execute { downloadNext() }
    }

    /**
     * Puts the downloadable at the head of the queue, after the download running now.
     */
    fun downloadImmediately(downloadable: Downloadable) {
        if (isRunning(downloadable)) return
        // Any queued copy is moved rather than doubled.
        queue.removeIf { key(it) == key(downloadable) }
        paused.remove(key(downloadable))
        queue.addFirst(downloadable)
        worker.execute { downloadNext() }
    }

    /**
     * Pauses the downloadable, or the running download when null.
     */
    fun pause(downloadable: Downloadable?) {
        // A null argument with nothing running does nothing.
        val target = downloadable ?: current ?: return
        if (isRunning(target)) {
            // The worker stops at its next cancel check and moves the download to paused.
            stopCurrent = DownloadStatus.PAUSED
        } else if (queue.removeIf { key(it) == key(target) }) {
            paused[key(target)] = target
            notify { it.onStop(target) }
        }
    }

    /**
     * Stops and forgets the downloadable and deletes its files.
     */
    fun delete(downloadable: Downloadable) {
        queue.removeIf { key(it) == key(downloadable) }
        paused.remove(key(downloadable))
        // The worker stops at its next check and deletes the files again.
        if (isRunning(downloadable)) stopCurrent = DownloadStatus.NONE
        deleteFiles(downloadable)
        notify { it.onRemove(downloadable) }
    }

    /**
     * The modules' name for [delete].
     */
    fun remove(downloadable: Downloadable) = delete(downloadable)

    fun getStatus(downloadable: Downloadable?): DownloadStatus {
        if (downloadable == null) return DownloadStatus.NONE
        return when {
            // The order matters: a queued key reports IN_QUEUE even if all its files are on disk.
            queue.any { key(it) == key(downloadable) } -> DownloadStatus.IN_QUEUE
            isRunning(downloadable) -> DownloadStatus.DOWNLOADING
            paused.containsKey(key(downloadable)) -> DownloadStatus.PAUSED
            isDownloaded(downloadable) -> DownloadStatus.DOWNLOADED
            else -> DownloadStatus.NONE
        }
    }

    /**
     * Percent of the running download done; 100 for a downloaded one, else 0.
     */
    fun getActualProgress(downloadable: Downloadable): Int = when {
        isRunning(downloadable) -> currentProgress
        // Downloaded is judged from the files on disk, so a paused download reports 0 here.
        isDownloaded(downloadable) -> 100
        else -> 0
    }

    fun addProgressListener(listener: ProgressListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeProgressListener(listener: ProgressListener) {
        listeners.remove(listener)
    }

    private fun downloadNext() {
        // Peek, then set current, then remove: the item is never out of both the queue and
        // current, so another thread sees it as queued or running.
        val downloadable = queue.peekFirst() ?: return
        current = downloadable
        queue.remove(downloadable)
        currentProgress = 0
        // Clears a stop that was asked for the previous download.
        stopCurrent = null
        notify { it.onStart(downloadable) }
        try {
            val files = DownloadableUtils.collectFiles(downloadable)
            files.forEachIndexed { index, file ->
                if (File(namingRule.getFilenameFromDownloadable(file)).exists()) return@forEachIndexed
                fileDownloader.download(file, { read, total ->
                    val part = if (total > 0) read.toDouble() / total else 0.0
                    val percent = ((index + part) * 100 / files.size).toInt()
                    // Listeners hear only changes in the whole percent.
                    if (percent != currentProgress) {
                        currentProgress = percent
                        notify { it.onProgress(downloadable, percent) }
                    }
                }, { stopCurrent != null })
                // A stop asked after a file ended becomes the same exception, so it leaves through
                // the pause or delete path.
                if (stopCurrent != null) throw InterruptedIOException("Download stopped")
            }
            // current is cleared before the post, so a listener asking getStatus sees the files
            // rather than DOWNLOADING.
            current = null
            currentProgress = 100
            notify { it.onComplete(downloadable) }
        } catch (e: InterruptedIOException) {
            current = null
            // PAUSED keeps the fetched files for a later resume; any other InterruptedIOException,
            // a delete's included, removes them without telling listeners.
            if (stopCurrent == DownloadStatus.PAUSED) {
                paused[key(downloadable)] = downloadable
                notify { it.onStop(downloadable) }
            } else {
                deleteFiles(downloadable)
            }
        } catch (e: Exception) {
            // Other failures leave the files already fetched on disk and report the error.
            current = null
            notify { it.onError(downloadable, e) }
        }
    }

    /**
     * Deletes each file and the .part file beside it; files that are missing are passed over.
     */
    private fun deleteFiles(downloadable: Downloadable) = DownloadableUtils.collectFiles(downloadable).forEach {
        val file = File(namingRule.getFilenameFromDownloadable(it))
        file.delete()
        File(file.path + ".part").delete()
    }

    private fun isDownloaded(downloadable: Downloadable): Boolean {
        val files = DownloadableUtils.collectFiles(downloadable)
        // A downloadable with no addressed files is never reported as downloaded.
        return files.isNotEmpty() && files.all { File(namingRule.getFilenameFromDownloadable(it)).exists() }
    }

    private fun isRunning(downloadable: Downloadable) = current?.let { key(it) == key(downloadable) } == true

    private fun isQueuedOrRunning(downloadable: Downloadable) =
        queue.any { key(it) == key(downloadable) } || isRunning(downloadable)

    /**
     * Separate instances with the same type and id count as one download.
     */
    private fun key(downloadable: Downloadable) = downloadable.type + "#" + downloadable.id

    private fun notify(call: (ProgressListener) -> Unit) {
        // Listeners are read when the post runs, so one removed before then is not called.
        mainHandler.post { listeners.forEach(call) }
    }
}
