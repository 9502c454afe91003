/*
 * Turns a stored LearningProgram into a ComponentData bag of display components for a list item.
 * Helpers come from the application assembly when the mapper is built. map reads the program's
 * fields, asks the converter for rating and material counts, and asks the context service about
 * downloads. Status values gather in one list that becomes a single StatusComponent, while other
 * facts become separate marker or value components.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramMapper : Mapper<LearningProgram, ComponentData> {

    /**
     * Each helper is resolved once per mapper instance, so the application assembly must be ready
     * before a mapper is created.
     */
    private val contextService: LearnProgramContextInteractorService =
        BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)

    private val stringProvider: LearningProgramStringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    private val errorDescProvider: ErrorDescProvider =
        BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)

    private val learningProgramConverter: LearningProgramConverter =
        BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)

    override fun map(from: LearningProgram): ComponentData = ComponentData {

        this += IdComponent(from.id)
        this += ImageWideErrorResourceComponent(from.imageWide, errorDescProvider.materialWideStubResource)
        this += DescriptionComponent(from.name)
        if (from.isFavorite) {
            this += IsFavoriteComponent
        }
        if (from.isRequired) {
            this += IsNecessarilyComponent
        }

        // Runs only when the program has a downloadable. It stores the downloaded quality on that
        // same object, so mapping changes its input. It marks the item offline when the context
        // service reports the file as loaded.
        from.downloadable?.apply {
            quality = getDownloadedQuality(this)
            if (isProgramDownloaded(this)) {
                this@ComponentData += IsOfflineComponent
            }
        }

        val statistic = from.statistic
        // The first entry is NEW or ASSIGNED, depending on the statistic. CHECKED and the
        // converter's status may follow, giving at most three entries in that order.
        val statuses: MutableList<StatusMaterial?> = ArrayList<StatusMaterial?>()
        if (from.statistic?.isNew == true) {
            this += IsNewComponent
            statuses.add(StatusMaterial.NEW)
        } else {
            statuses.add(StatusMaterial.ASSIGNED)
        }
        if (from.statistic?.isChecked == true) {
            this += IsCheckedComponent
        }

        val ratingData = learningProgramConverter.getRatingData(from)
        val materialsData = learningProgramConverter.getMaterialsCount(from)
        if (materialsData.checkedMaterials > 0) {
            statuses.add(StatusMaterial.CHECKED)
        }

        if (ratingData.inRating) {
            this += InRatingComponent
        }

        // With zero materials, neither the converter status nor progress is added. Progress shows
        // once something succeeded, or with no successes when the converter status is FAILURE. For
        // example, successCount 0, maxCount 4 and a FAILURE status still yield
        // ProgressComponent(0, 4).
        if (materialsData.maxCount > 0) {
            statuses.add(learningProgramConverter.getStatus(materialsData))
            if (materialsData.successCount > 0 || statuses.contains(StatusMaterial.FAILURE)) {
                this += ProgressComponent(materialsData.successCount, materialsData.maxCount)
            }
        }

        if (ratingData.maxPoints > 0) {
            this += InfoComponent(stringProvider.getPointsFromPointsText(ratingData.earnPoints, ratingData.maxPoints))
        }
        // Five or more marks show the average to one decimal in the default locale, e.g. 3.46
        // gives 3.5. Fewer marks show the not-enough-marks text, and the boolean argument records
        // which case applied. A missing statistic counts as no user feedback.
        if (from.isFeedbackAvaialable) {
            this += AverageScoreComponent(
                when {
                    from.feedbackCount >= 5 -> String.format("%.1f", from.feedbackAverageMark)
                    else -> stringProvider.notEnoughMarksText
                },
                from.feedbackCount >= 5,
                statistic?.hasUserFeedback ?: false
            )
        }
        // Added after every check so the status list is complete. The feminitive, item and
        // favorite-toggle components are added for every program.
        this += StatusComponent(statuses)
        this += IsFeminitiveComponent
        this += ItemComponent(from)
        this += ShowFavoriteComponent
    }

    private fun getDownloadedQuality(programDownloadable: QualityDownloadable): String? =
        contextService.getDownloadedQuality(programDownloadable)

    private fun isProgramDownloaded(programDownloadable: Downloadable): Boolean =
        contextService.isLoaded(programDownloadable)
}
