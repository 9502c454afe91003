/*
 * Gson maps the server's answer for one material and every employee's progress on it, matching
 * snake_case JSON names through SerializedName. The material carries optional test, final test and
 * event parts. Each user's Progress carries the matching nullable nested objects, so readers must
 * check which are present.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * A material and the progress of each of the manager's employees on it; times in seconds.
 */
class MaterialFullDto(val material: Material, val users: List<User>) {

    class Material(
        val name: String,
        val type: String,
        val image: Image?,
        @SerializedName("image_wide") val imageWide: Image?,
        val test: Test?,
        @SerializedName("final_test") val finalTest: Test?,
        val event: Event?
    )

    /**
     * The same shape serves both the material's test and its final test.
     */
    class Test(
        @SerializedName("time_limit") val timeLimit: Int,
        val scores: Int,
        @SerializedName("turns_count") val turnsCount: Int
    )

    class Event(@SerializedName("start_date") val startDate: Long)

    class User(
        val id: Int,
        val name: String,
        val image: Image?,
        val order: Int,
        @SerializedName("last_active") val lastActive: Long,
        val progress: Progress
    )

    /**
     * Every field is nullable, so a reader must handle a progress object with none of them set.
     */
    class Progress(
        val status: String?,
        val percent: Double?,
        val points: Double?,
        @SerializedName("max_points") val maxPoints: Double?,
        @SerializedName("final_test") val finalTest: FinalTestProgress?,
        val test: TestProgress?,
        val interview: InterviewProgress?,
        val event: EventProgress?
    )

    class FinalTestProgress(
        @SerializedName("complete_date") val completeDate: Long,
        @SerializedName("current_turn") val currentTurn: Int,
        @SerializedName("turns_count") val turnsCount: Int,
        @SerializedName("test_time") val testTime: Int
    )

    /**
     * The checking flags arrive as Ints. isChecking and isChecked return them raw, not as
     * Booleans.
     */
    class TestProgress(
        @SerializedName("current_turn") val currentTurn: Int,
        @SerializedName("turns_count") val turnsCount: Int,
        @SerializedName("complete_date") val completeDate: Long,
        @SerializedName("is_checking") private val checking: Int,
        @SerializedName("is_checked") private val checked: Int
    ) {
        fun isChecking() = checking

        fun isChecked() = checked
    }

    class InterviewProgress(@SerializedName("complete_date") val completeDate: Long, val questions: Int)

    /**
     * The user status is kept as a raw Int code.
     */
    class EventProgress(@SerializedName("user_status") val userStatus: Int)
}
