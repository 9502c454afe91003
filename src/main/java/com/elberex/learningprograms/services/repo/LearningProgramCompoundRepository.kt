/*
 * Keeps one module's learning programs in step between local storage and the server. loadLocal
 * returns the stored database only when it holds data. loadRemote fetches programs and statistics
 * and flattens them into the table rows of a new database, which save writes through the provider.
 * sendLocalStatistics gathers the results reached on the device, posts them, then removes them
 * from the offline rows. A response that carries an error, or no data, throws a CodeException and
 * stops the load or send at that step.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.services.LearningProgramsApiService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The programs of one module (by its server id): stored, loaded from the server, and the results
 * reached on the device sent to it.
 */
@Singleton
class LearningProgramCompoundRepository(
    private val moduleId: Int,
    private val api: LearningProgramsApiService,
    private val provider: LearningProgramsCompoundProvider
) : CompoundRepository<LearningProgramsDatabase>() {

    /** The repository of the module the app's module list holds. */
    @Inject
    constructor(api: LearningProgramsApiService, provider: LearningProgramsCompoundProvider) :
        this(LearningProgramsModule.MODULE_ID, api, provider)

    /**
     * An empty stored database gives null, the same result as having none stored.
     */
    override suspend fun loadLocal(vararg args: Any): LearningProgramsDatabase? =
        provider.getDatabase(moduleId).takeIf { it.isNotEmpty() }

    /**
     * The two calls run one after the other; if either fails it throws before anything is built.
     */
    override suspend fun loadRemote(vararg args: Any): LearningProgramsDatabase {
        val programs = api.getRetrofitService().getPrograms(moduleId).data()
        val statistics = api.getRetrofitService().getStatistics(moduleId).data()
        // Each section is paired with its program's id, because the flat section rows lose their
        // parent. A null section list counts as empty.
        val sections = programs.flatMap { program -> program.sections.orEmpty().map { program.id to it } }
        // Each material row keeps its program and section ids and stays paired with its DTO, so
        // that its pages can be read further down.
        val materials = sections.flatMap { (programId, section) ->
            section.materials.orEmpty().map { LearningProgramMaterial(it.id, programId, section.id, it.name, it.type, it.order) to it }
        }
        val materialStatistics = statistics.materials.orEmpty()
        // Longread pages take their position within the material as their index, and page
        // statistics are tied to their material's id.
        return LearningProgramsDatabase(
            learningPrograms = programs.map { LearningProgram(it, moduleId) },
            learningProgramStatistics = statistics.programs.orEmpty().map { LearningProgramStatistic(it, moduleId) },
            learningProgramSections = sections.map { (programId, it) -> LearningProgramSection(it.id, programId, it.name, it.order) },
            learningProgramMaterials = materials.map { it.first },
            learningProgramMaterialStatistics = materialStatistics.map { LearningProgramMaterialStatistic(it) },
            longreadPages = materials.flatMap { (material, dto) ->
                dto.pages.orEmpty().mapIndexed { index, page -> ProgramMaterialLongreadPage(page.uuid, material.id, index, page.title, page.updatedAt, page.file) }
            },
            longreadPageStatistics = materialStatistics.flatMap { material ->
                material.updatedPages.orEmpty().map { LongreadPageStatistic(it.uuid, material.id, it.updatedAt) }
            }
        ).link()
    }

    /** A change of the new count shows in the drawer. */
    override suspend fun save(data: LearningProgramsDatabase) {
        // The count is read before and after the save, and only a change fires the drawer event on
        // the UI thread. A count of 3 before and 4 after fires one UpdateDrawer; equal counts fire
        // none.
        val count = provider.checkedMaterialsOrNewProgramsCount
        provider.save(data, moduleId)
        if (provider.checkedMaterialsOrNewProgramsCount != count) BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
    }

    /**
     * Sends each material's result and pages read on the device, then keeps them as the server's.
     */
    override suspend fun sendLocalStatistics() {
        val materials = provider.getOfflineMaterials()
        val pages = provider.getOfflinePages()
        // When there is nothing offline, no request is made at all.
        if (materials.isEmpty() && pages.isEmpty()) return
        val byMaterial = pages.groupBy { it.materialId }
        // The ids come from materials with results and from materials with pages read, without
        // duplicates. A result for 5 and pages read in 5 and 7 give the ids 5 and 7.
        val ids = (materials.map { it.id } + byMaterial.keys).distinct()
        val sent = ids.map { id ->
            val material = materials.firstOrNull { it.id == id }
            // For a material with pages read but no result, the time is the latest page's
            // updatedAt and the type and status are null. getValue always finds such an id,
            // because an id with no material can only have come from byMaterial's keys.
            ProgramMaterialStatisticDto(
                id, material?.updatedAt ?: byMaterial.getValue(id).maxOf { it.updatedAt }, material?.type, null,
                material?.status, null, null, null, null, null, null, null, null, null, null,
                byMaterial[id]?.map { LongreadPageStatisticDto(it.uuid, it.updatedAt) }
            )
        }
        // If the post throws, removeSent is never reached, so the offline rows stay for the next
        // send.
        api.getRetrofitService().sendStatistics(sent).data()
        provider.removeSent(materials, pages)
    }

    /**
     * The error is checked first, so a response with both an error and data still throws. A
     * response with neither throws with code 0 and "No data".
     */
    private fun <T> BaseElberexBean<T>.data(): T {
        error?.let { throw CodeException(it.code, it.message) }
        return success ?: throw CodeException(0, "No data")
    }
}
