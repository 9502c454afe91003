/*
 * Loads a stored training and unzips its downloaded package for the package screens. Both run
 * inside Single.fromCallable, so the work waits for a subscriber and runs on its scheduler, and
 * any exception reaches it as an error.
 */
package com.elberex.learn.screens.presentation

import com.elberex.core.data.ApiFileDownloadable
import com.elberex.downloadable.NamingRule
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File
import java.util.zip.ZipInputStream

/**
 * What the course package screens read: the stored training and its unzipped package.
 */
open class PresentationInteractor(
    private val trainingProvider: TrainingProvider,
    private val namingRule: NamingRule
) : Interactor() {

    /**
     * A missing id becomes a NoSuchElementException error rather than a null, which a Single
     * cannot carry.
     */
    fun getTraining(id: Int): Single<Training> =
        Single.fromCallable { trainingProvider.getObject(id) ?: throw NoSuchElementException("No training $id") }

    /**
     * Unzips the downloaded package into a folder beside it and gives the folder's path, ending
     * with "/".
     */
    fun unzip(trainingPackage: Training.TrainingPackage): Single<String> = Single.fromCallable {
        // The zip lies where the download naming rule put the package file; a null file throws
        // here.
        val zip = File(namingRule.getFilenameFromDownloadable(ApiFileDownloadable(trainingPackage.file!!)))
        val directory = File(zip.parentFile, zip.nameWithoutExtension + "_unzipped")
        // Clearing first leaves no files from an earlier unzip.
        directory.deleteRecursively()
        ZipInputStream(zip.inputStream()).use { input ->
            generateSequence { input.nextEntry }.forEach { entry ->
                val file = File(directory, entry.name)
                if (entry.isDirectory) file.mkdirs()
                else file.apply { parentFile?.mkdirs() }.outputStream().use { input.copyTo(it) }
            }
        }
        directory.absolutePath + "/"
    }
}
