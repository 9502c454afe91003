package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.myteam.services.dtos.material_details.MaterialFullDto
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

/**
 * The team's server calls; the server answers for the employees of the logged-in manager.
 */
class MyTeamApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<MyTeamApiService.MyTeamApi>(baseUrl, client, appEventBus) {

    /**
     * Paths are relative to the base URL. All calls suspend except the last, which returns an Rx
     * Single.
     */
    interface MyTeamApi {
        @GET("my-team/users")
        suspend fun getEmployees(@Query("groups") groups: String?): BaseElberexBean<List<EmployeeDto>>

        @GET("my-team/groups")
        suspend fun getGroups(): BaseElberexBean<List<GroupDto>>

        /**
         * A null userId leaves user_id out, asking for the whole team's materials.
         */
        @GET("my-team/materials")
        suspend fun getMaterials(@Query("user_id") userId: Int?): BaseElberexBean<List<TeamMaterialDto>>

        @GET("my-team/program")
        suspend fun getProgramDetails(
            @Query("user_id") userId: Int,
            @Query("manager_id") managerId: Int,
            @Query("program_id") programId: Int
        ): BaseElberexBean<ProgramDetailsDto>

        /**
         * Not suspending, unlike the others: the caller subscribes to the Single.
         */
        @GET("my-team/material-employees")
        fun getMaterialEmployeesNew(
            @Query("type") type: String,
            @Query("id") id: Int,
            @Query("manager_id") managerId: Int
        ): Single<BaseElberexBean<MaterialFullDto>>
    }

    /**
     * An employee and the names of the groups they are in.
     */
    class EmployeeDto(val id: Int, val name: String, val image: Image?, val groups: List<String>?)

    /**
     * A group of users of one [type] ("department", "city", ...).
     */
    class GroupDto(val id: Int, val type: String, val name: String)

    /**
     * A material of the team, with one employee's [status] and [percent] where asked for one.
     */
    class TeamMaterialDto(val id: Int, val type: String, val name: String, val image: Image?, val status: String?, val percent: Int?)

    /**
     * One employee's program: its overall percent and its sections, each with its materials.
     */
    class ProgramDetailsDto(val name: String, val description: String?, val image: Image?, val percent: Int, val sections: List<Section>) {
        class Section(val name: String, val description: String?, val materials: List<TeamMaterialDto>)
    }

    /**
     * The employees, only those in every group of [groupIds] where any are given.
     */
    suspend fun getEmployees(groupIds: List<Int>) = getRetrofitService().getEmployees(groupIds.takeIf { it.isNotEmpty() }?.joinToString(","))

    suspend fun getGroups() = getRetrofitService().getGroups()

    /**
     * The team's materials; with a [userId], that employee's learning programs and progress.
     */
    suspend fun getMaterials(userId: Int?) = getRetrofitService().getMaterials(userId)

    suspend fun getProgramDetails(userId: Int, managerId: Int, programId: Int) =
        getRetrofitService().getProgramDetails(userId, managerId, programId)

    /**
     * trainingId goes out as the id query parameter, and type names the kind of material.
     */
    fun getMaterialEmployeesNew(type: String, trainingId: Int, managerId: Int) =
        getRetrofitService().getMaterialEmployeesNew(type, trainingId, managerId)

    /**
     * Tells the base class which interface Retrofit builds.
     */
    override fun getServiceClass(): Class<MyTeamApi> = MyTeamApi::class.java
}
