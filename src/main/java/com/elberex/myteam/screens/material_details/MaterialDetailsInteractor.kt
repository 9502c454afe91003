/*
 * Loads the employees assigned to one learning material for a manager and turns the API response
 * into a header plus one row per employee for the details screen. getMaterialEmployees fetches the
 * data and maps it. For each user it takes progress from the first present source among final
 * test, test, interview and event. Learning programs instead take the last-active time and points.
 * While mapping it counts completed users, and that count feeds the header. The other methods are
 * small helpers used during this mapping.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.ImageAttr
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsBean
import com.elberex.myteam.services.dtos.material_details.MaterialFullDto
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import javax.inject.Inject

/**
 * Dependencies come through the injected constructor; the string provider below is the exception.
 */
class MaterialDetailsInteractor @Inject constructor(
    private val contextService: MyTeamContextService,
    private val api: MyTeamApiService,
    private val timeHandler: ElberexTimeHandler,
    private val timeFormatter: TimeFormatter

): Interactor() {
    /**
     * Looked up from the application assembly when the object is built, not injected. It is used
     * only to build the learning-program completion text.
     */
    private val stringProvider: MyTeamStringProvider = BaseApp.getApplication().getAssembly().getInstance(MyTeamStringProvider::class.java)

    fun isOnline(): Boolean {
        return contextService.isOnline()
    }

    /**
     * The request runs on the io scheduler and the map runs on the main thread, after observeOn.
     * If response.success is not a MaterialFullDto, the cast throws and the Single emits an error
     * instead of a bean.
     */
    fun getMaterialEmployees(type: String, trainingId: Int, managerId: Int): Single<MaterialDetailsBean> {
            return api.getMaterialEmployeesNew(type, trainingId, managerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { response ->
                val usersDto = (response.success as MaterialFullDto).users
                    val users: MutableList<MaterialDetailEmployeeBean> = mutableListOf()
                    // Counts only users whose raw status is exactly "completed". A "success"
                    // status also maps to SUCCESS but is not counted.
                    var count = 0
                    usersDto.forEach {
                        var status: Status = getStatus(it.progress.status)

                        var currentTurn = 0
                        var turnsCount = 0
                        var time = 0
                        // The value -1 is kept unless the event branch is the one reached.
                        var eventStatus = -1
                        var isChecking = false
                        var isChecked = false
                        // A missing percent becomes 0.
                        val percent = it.progress.percent?.toInt() ?: 0
                        var active = 0L
                        // Progress source priority: final test, then test, then interview, then event
                        it.progress.finalTest?.let {finalTest ->
                            active = finalTest.completeDate
                            currentTurn = finalTest.currentTurn
                            turnsCount = finalTest.turnsCount
                            time = finalTest.testTime
                        }?:run {
                            it.progress.test?.let { test ->
                                currentTurn = test.currentTurn
                                turnsCount = test.turnsCount
                                // Tests take the material's test time limit rather than a per-user
                                // time; a missing limit gives 0.
                                time = response.success.material.test?.timeLimit?:0
                                active = test.completeDate
                                // The checking and checked flags arrive as ints, and only 1 counts
                                // as true.
                                isChecking = test.isChecking() == 1
                                isChecked = test.isChecked() == 1
                            }?:run {
                                it.progress.interview?.let { interview ->
                                    active = interview.completeDate
                                    // For interviews, the number of questions goes into
                                    // turnsCount.
                                    turnsCount = interview.questions
                                }?:run {
                                    it.progress.event?.let { event ->
                                        eventStatus = event.userStatus
                                    }
                                }
                            }

                        }
                        // For learning programs the user's last activity replaces any completion
                        // date chosen above.
                        if(response.success.material.type == "learning_programs") {
                            active = it.lastActive
                        }
                        // Points and max points are filled only for learning programs; every other
                        // type gets 0 for both.
                        val points = if (response.success.material.type == "learning_programs")
                            it.progress.points?.toInt()?:0
                        else 0
                        val progressMax = if (response.success.material.type == "learning_programs")
                            it.progress.maxPoints?.toInt()?:0
                        else 0
                        users.add(MaterialDetailEmployeeBean(
                            it.id,
                            status,
                            it.name,
                            it.image,
                            it.order,
                            turnsCount = turnsCount,
                            currentTurn = currentTurn,
                            infoLabel = formatDate(active),
                            active = active,
                            timer = time,
                            eventStatus = eventStatus,
                            materialType = response.success.material.type,
                            isChecked = isChecked,
                            isChecking = isChecking,
                            percent = percent,
                            currentPoints = points,
                            maxPoints = progressMax
                        ))
                        if(it.progress.status == "completed")
                            count++
                    }

                val materialIn = response.success.material
                // Header text by material type: learning programs show completed-of-total through
                // getCountOfMax, so 3 of 5 users done gives getCountOfMax(3, 5). Tests and
                // trainings show scores and turns from the test or final test. The timer shows the
                // time limit, or 0 for other types. The wide image is used only if it has some
                // size; otherwise the regular image is used. The value field holds scores for
                // tests and trainings, the completed count for learning programs, and 0 otherwise.
                MaterialDetailsBean(
                    HeaderData(
                        String.format(Locale.getDefault(),"%s", materialIn.name),
                        when (materialIn.type) {
                            "learning_programs" -> stringProvider.getCountOfMax(count, usersDto.size)
                            "tests" -> materialIn.test?.scores.toString()
                            "trainings" -> materialIn.finalTest?.scores.toString()
                            else -> ""
                        },
                        timeFormatter.formatTimerTest(when (materialIn.type) {
                            "tests" -> materialIn.test?.timeLimit?.toLong() ?: 0
                            "trainings" -> materialIn.finalTest?.timeLimit?.toLong() ?: 0
                            else -> 0
                        }),
                        when (materialIn.type) {
                            "tests" -> materialIn.test?.turnsCount.toString()
                            "trainings" -> materialIn.finalTest?.turnsCount.toString()
                            else -> ""
                        },
                        if(materialIn.imageWide != null && materialIn.imageWide!!.hasAnySize())
                            materialIn.imageWide
                        else
                            materialIn.image,
                        true,
                        getImageAttrs(materialIn.type),
                        when(materialIn.type){
                            "tests" -> if(materialIn.type == "tests" && materialIn.test != null) materialIn.test!!.scores else 0
                            "trainings" -> if(materialIn.type == "trainings" && materialIn.finalTest != null) materialIn.finalTest!!.scores else 0
                            "learning_programs" -> count
                            else -> 0
                        },
                        turnsValue = when(materialIn.type){
                            "tests" -> if(materialIn.type == "tests" && materialIn.test != null) materialIn.test!!.turnsCount else 0
                            "trainings" -> if(materialIn.type == "trainings" && materialIn.finalTest != null) materialIn.finalTest!!.turnsCount else 0
                            "learning_programs" -> 0
                            else -> 0
                        },
                        startDate = when(materialIn.type){
                            "events" -> if(materialIn.event != null && materialIn.event!!.startDate > 0) materialIn.event!!.startDate.toString() else ""
                            else -> ""
                        }.let {
                            // Only events with a positive start date produce text. The date is
                            // turned into a string and parsed back in getDateString, and the empty
                            // string for every other case becomes null.
                            return@let if(it.isEmpty())
                                null
                            else
                                getDateString(it)
                        }
                    ), users.toList())
            }
    }



    /**
     * Both "completed" and "success" map to SUCCESS. Null and any unknown value fall back to
     * NOT_STARTED.
     */
    fun getStatus(statusType: String?): Status{
        when (statusType) {
            "not_started" -> return Status.NOT_STARTED
            "completed" -> return Status.SUCCESS
            "success" -> return Status.SUCCESS
            "fail" -> return Status.FAIL
            else -> return Status.NOT_STARTED
        }
    }


    /**
     * Non-positive timestamps give null, so rows with no recorded date show no label.
     */
    private fun formatDate(date: Long): String? {
        return if(date > 0)
            timeHandler.getFormattedDate(date)
        else null
    }

    /**
     * Image attributes come from the context service, keyed by the material type string.
     */
    fun getImageAttrs(type: String): ImageAttr = contextService.getImageAttrs(type)

    /**
     * toLong throws NumberFormatException on non-numeric input. Here it only receives the digits
     * of a positive Long from the header mapping.
     */
    fun getDateString(date: String): String = timeHandler.getFormattedDate(date.toLong())
}
