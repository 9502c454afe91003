/*
 * Reacts to application-wide events for the learning programs module and keeps its new-materials
 * counter current. One handler is appended to the base class's listener list. A data drop removes
 * downloaded files, stored programs and video settings, while a locale change removes only
 * localized content.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram

class LearningProgramEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val programsProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        val list = super.getModuleEventListener()
        list.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                when (event) {
                    is CoreEvents.DataDrop -> dropData()
                    is CoreEvents.LocaleChanged -> dropLocalizedData()
                }
            }
        })
        return list
    }

    override fun recalculateNewMaterialsCount(): Int {
        // Counts checked materials or new programs for this module, stores that count in the
        // inherited counter provider, and returns the same number.
        return programsProvider.getCheckedMaterialsOrNewProgramsCount(moduleId).also { newMaterialCounterProvider.set(it) }
    }

    private fun dropData() {
        try {
            val downloadService: DownloadServiceBinder = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
            // Files are deleted first, for every quality of each program in the download list,
            // while those programs can still be read from the provider. Programs without a
            // downloadable are skipped.
            val programs: MutableList<LearningProgram> = BaseApp.getApplication().assembly.getInstance(LearningProgramsProvider::class.java).downloadList
            for (program in programs) {
                val downloadable = program.downloadable
                if (downloadable != null) {
                    for (quality in downloadable.qualities) {
                        downloadService.delete(downloadable.getForQuality(quality))
                    }
                }
            }
            programsProvider.deleteAllData()

            BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java).deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dropLocalizedData() {
        try {
            // Only content data is removed here, unlike a full data drop. Downloaded files and
            // video settings are left in place.
            programsProvider.deleteContentData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
