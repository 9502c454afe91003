package com.elberex.learn.data.db.training

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A course as the server sends it and the learn database keeps it: its sections of materials, the
 * user's statistics, its final test and its content package, HTML or SCORM.
 */
@DatabaseTable(tableName = "trainings")
class Training {
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var title: String? = null

    @SerializedName("is_new")
    @DatabaseField
    var isNew: Boolean = false

    /** Length in seconds. */
    @DatabaseField
    var duration: Int = 0

    @SerializedName("is_has_final_test_and_questions")
    @DatabaseField
    var isHasFinalTestAndQuestions: Boolean = false

    /**
     * Stored as Java-serialized blobs. The nested classes must stay Serializable, and changing
     * their fields can stop rows stored earlier from being read back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var sections: ArrayList<Section>? = null

    @SerializedName("training_statistic")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var trainingStatistic: TrainingStatistic? = null

    @SerializedName("final_test")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var finalTest: FinalTest? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var html: TrainingPackage? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var scorm: TrainingPackage? = null

    /** The course's files to download, in the video quality chosen last; null without a package. */
    val downloadable: TrainingDownloadable?
        get() = (html ?: scorm)?.file?.let { file ->
            val videos = sections.orEmpty().flatMap { it.materials }.mapNotNull { it.video }
            TrainingDownloadable(id, file, videos).apply {
                // The enum name in lower case, for example HD becomes "hd", to match the keys of
                // the video maps.
                quality = BaseApp.getApplication().assembly.getInstance(QualityController::class.java).quality.name.lowercase()
            }
        }

    class Section(val materials: List<Material>) : Serializable

    /** A video of the course: its length and the files of each quality ("sd", "hd"). */
    class Material(
        val id: Int,
        val duration: Int,
        @SerializedName("material_statistic") val materialStatistic: MaterialStatistic?,
        val video: Map<String, ApiFile>?
    ) : Serializable

    class MaterialStatistic(@SerializedName("user_duration") val userDuration: Int) : Serializable

    class TrainingStatistic(val link: Viewed, val pdf: Viewed) : Serializable

    class Viewed(val viewed: Boolean) : Serializable

    /** The final test: how many tries a user has. */
    class FinalTest(val turns: Int, @SerializedName("final_test_statistic") val finalTestStatistic: FinalTestStatistic?) : Serializable

    /** The user's tries so far and best result in percent. */
    class FinalTestStatistic(@SerializedName("current_turn") val currentTurn: Int, @SerializedName("best_result") val bestResult: Int) : Serializable {

        /** Another try is left and the best result is below full marks. */
        fun canImprove(finalTest: FinalTest) = currentTurn < finalTest.turns && bestResult < 100
    }

    /** A zipped content package: its title and file. */
    class TrainingPackage(val name: String?, val file: ApiFile?) : Serializable
}
