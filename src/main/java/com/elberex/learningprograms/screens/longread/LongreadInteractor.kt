package com.elberex.learningprograms.screens.longread

import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.screens.main.getRepository
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * A longread's pages and the pages read; reading is kept on the device and sent.
 */
class LongreadInteractor @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
    private val provider: LearningProgramsCompoundProvider
) : Interactor() {

    private val repository: CompoundRepository<LearningProgramsDatabase> by getRepository()

    fun getPages(materialId: Int): List<ProgramMaterialLongreadPage> = provider.getPages(materialId)

    fun getReadPages(materialId: Int): Set<String> = provider.getReadPages(materialId)

    /**
     * getReadPages returns page uuids, so the page is recorded by its uuid and material.
     */
    fun setPageRead(page: ProgramMaterialLongreadPage) = provider.setPageRead(page.uuid, page.materialId)

    /**
     * Marks the material completed and sends what was read; a failed send waits for the next.
     */
    suspend fun complete(materialId: Int) {
        // A material that isn't stored is not marked, but the send still runs.
        provider.getMaterial(materialId)?.let { provider.setMaterialResult(it, ProgramMaterialStatisticDto.STATUS_COMPLETED) }
        // A failed send is only logged, so completing doesn't throw. The stored result stays for a
        // later send.
        runCatching { repository.sendStatistics() }.onFailure { it.printStackTrace() }
    }
}
