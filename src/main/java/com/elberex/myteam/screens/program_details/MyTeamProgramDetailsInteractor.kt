/*
 * Turns one employee's learning program, fetched from the server, into a header component and a
 * flat list of row components. Each group row is followed by its section's materials. A server
 * error becomes a CodeException, and an answer without data gives a pair of nulls. isOnline lets
 * the caller check the network before calling.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.Image
import com.elberex.core.services.CodeException
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MyTeamProgramDetailsInteractor @Inject constructor(
    private val contextService: MyTeamContextService,
    private val api: MyTeamApiService,
    private val stringProvider: MyTeamStringProvider
) : Interactor() {

    fun isOnline() = contextService.isOnline()

    /**
     * The program's header (title, description, image, progress in percent) and its rows: a
     * "group" row per section, then the section's materials with the employee's status. A test
     * the employee finished opens their answers.
     */
    suspend fun getProgramDetails(userId: Int, managerId: Int, programId: Int): Pair<ComponentData?, List<ComponentData>?> {
        val answer = api.getProgramDetails(userId, managerId, programId)
        // The error takes precedence: it is thrown even if success data came with it.
        answer.error?.let { throw CodeException(it.code, it.message) }
        // With no error and no data, both halves are null.
        val program = answer.success ?: return null to null
        val header = ComponentData {
            +TitleComponent(program.name)
            +DescriptionComponent(program.description.orEmpty())
            +ImageComponent(program.image ?: Image())
            +ProgressComponent(program.percent.toFloat(), 100f)
        }
        // flatMap keeps section order. For example, two sections with 3 and 1 materials give 6
        // rows: group, three materials, group, one material.
        val rows = program.sections.flatMap { section ->
            listOf(ComponentData {
                +TypeStringComponent("group")
                +TitleComponent(section.name)
                // The description line is added only when the section has one.
                section.description?.let { +DescriptionComponent(it) }
            }) + section.materials.map { material ->
                ComponentData {
                    +IdComponent(material.id)
                    +TypeStringComponent(material.type.removeSuffix("s"))
                    +TitleComponent(material.name)
                    +DescriptionComponent(stringProvider.getStatusText(material.status))
                    // Only a test whose status is completed, success or fail gets a clickable row.
                    // In-progress, null or other statuses do not.
                    if (material.type == "tests" && material.status in FINISHED) +ClickableComponent()
                }
            }
        }
        return header to rows
    }

    private companion object {
        /**
         * The statuses that count as a finished test.
         */
        val FINISHED = listOf("completed", "success", "fail")
    }
}
