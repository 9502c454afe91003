/*
 * Builds the rows of the four team list modes from server calls. Each row's components are paired
 * with the DTO they came from, so the presenter can act on taps. The filter choice is read by
 * getEmployees to narrow the request, marked by getFilterRows and written by chooseGroup. Every
 * server answer goes through value(), which turns an error into a CodeException and a missing list
 * into an empty one.
 */
package com.elberex.myteam.screens.team

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.repository.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamApiService.EmployeeDto
import com.elberex.myteam.services.MyTeamApiService.GroupDto
import com.elberex.myteam.services.MyTeamApiService.TeamMaterialDto
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The rows of the team lists, each with what it stands for. The employees filter keeps one chosen
 * group per group type in [GroupFilterRepository].
 */
class TeamInteractor @Inject constructor(
    private val api: MyTeamApiService,
    private val contextService: MyTeamContextService,
    private val groupFilter: GroupFilterRepository,
    private val configurationManager: ConfigurationManager,
    private val stringProvider: MyTeamStringProvider
) : Interactor() {

    fun isOnline() = contextService.isOnline()

    /**
     * The employees in every chosen group.
     */
    suspend fun getEmployees(): List<Pair<ComponentData, EmployeeDto>> {
        // Types come from the server's current groups, so a stored choice is sent only for a type
        // the server still lists. distinct stops a type shared by several groups from adding its
        // choice twice. For example, groups of types city, city and role, with 7 chosen for city,
        // give [7].
        val chosen = groups().map { it.type }.distinct().mapNotNull { groupFilter[it] }
        return api.getEmployees(chosen).value().map { employee ->
            ComponentData {
                +TitleComponent(employee.name)
                +DescriptionComponent(employee.groups.orEmpty().joinToString(" · "))
                +ImageComponent(employee.image)
                +ImageErrorComponent(R.drawable.ic_avatar_stub)
            } to employee
        }
    }

    /**
     * The team's materials, or with a [userId] that employee's programs and progress.
     */
    suspend fun getMaterials(userId: Int?): List<Pair<ComponentData, TeamMaterialDto>> =
        api.getMaterials(userId).value().map { material ->
            ComponentData {
                +TitleComponent(material.name)
                // Only a material with a status gets a description. A missing percent shows as 0,
                // as in "0% · " followed by the status text.
                material.status?.let { +DescriptionComponent("${material.percent ?: 0}% · ${stringProvider.getStatusText(it)}") }
                +ImageComponent(material.image)
                +ImageErrorComponent(R.drawable.ic_stub_material_component)
            } to material
        }

    /**
     * A row to clear the filter (no group), then the groups with their type and whether chosen.
     */
    suspend fun getFilterRows(): List<Pair<ComponentData, GroupDto?>> =
        listOf(ComponentData { +TitleComponent(stringProvider.getClearFilterText()) } to null) +
            groups().map { group ->
                val chosen = groupFilter[group.type] == group.id
                // A group is marked when its id is the one stored for its type. The line shows the
                // type's title, plus the chosen text when marked.
                ComponentData {
                    +TitleComponent(group.name)
                    +DescriptionComponent(groupTypeTitle(group.type) + if (chosen) " · " + stringProvider.getChosenText() else "")
                } to group
            }

    /**
     * Chooses the group for its type, or clears every choice for none.
     */
    fun chooseGroup(group: GroupDto?) {
        // Null clears the choices of all types at once. A group replaces any earlier choice of the
        // same type.
        if (group == null) groupFilter.clear() else groupFilter[group.type] = group.id
    }

    /**
     * Groups are fetched on each call, so getEmployees and getFilterRows each make their own
     * request.
     */
    private suspend fun groups() = api.getGroups().value()

    /**
     * Known types take their title from the configuration. With no groups configuration, a type
     * outside the seven listed, or a null title, the raw type string is shown.
     */
    private fun groupTypeTitle(type: String): String = configurationManager.groups?.let {
        when (type) {
            "region" -> it.region
            "city" -> it.city
            "assignment" -> it.assignment
            "department" -> it.department
            "position" -> it.position
            "role" -> it.role
            "team" -> it.team
            else -> null
        }
    } ?: type

    /**
     * An error wins over data. A missing list with no error becomes empty, so callers always get a
     * list.
     */
    private fun <T> BaseElberexBean<List<T>>.value(): List<T> {
        error?.let { throw CodeException(it.code, it.message) }
        return success.orEmpty()
    }
}
