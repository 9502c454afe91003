package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.providers.InfoCategoryIsNewProvider
import com.elberex.info.data.providers.InfoCategoryStatisticProvider
import com.elberex.info.data.providers.InfoCategoryViewDateProvider
import com.elberex.info.data.providers.InfoMaterialIsNewProvider
import com.elberex.info.data.providers.InfoMaterialStatisticProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.InfoStatisticDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends when catalogues and materials were opened on the device.
 */
@Singleton
class InfoStatisticSendRepository @Inject constructor(
    private val service: InfoContextInteractorServiceInterface,
    private val categoryViews: InfoCategoryViewDateProvider,
    private val categoryIsNew: InfoCategoryIsNewProvider,
    private val categoryStatistics: InfoCategoryStatisticProvider,
    private val materialViews: InfoMaterialViewDateProvider,
    private val materialIsNew: InfoMaterialIsNewProvider,
    private val materialStatistics: InfoMaterialStatisticProvider
) {

    private val mutex = Mutex()

    /**
     * True while a send holds the lock.
     */
    fun inProgress(): Boolean = mutex.isLocked

    /**
     * What the server took becomes the stored statistic (seen, with that date) and leaves the
     * device's marks, so the new count stays right; a failure keeps the marks for the next send.
     * A send waits for the one running.
     */
    suspend fun sendData() = mutex.withLock {
        val categories = categoryViews.list
        val materials = materialViews.list
        // With nothing opened since the last send, no request is made.
        if (categories.isEmpty() && materials.isEmpty()) return@withLock
        // If this throws, nothing below runs, so the views and marks stay for the next send.
        service.sendStatistic(InfoStatisticDto(
            categories.map { InfoStatisticDto.View(it.id, it.viewDate) },
            materials.map { InfoStatisticDto.View(it.id, it.viewDate) }
        ))
        // Category statistics are written anew. A material's is only updated where one is stored,
        // so a viewed material without a stored statistic gets none.
        categoryStatistics.addList(categories.map { InfoCategoryStatistic(it.id, false, it.viewDate) })
        materialStatistics.addList(materials.mapNotNull { view ->
            materialStatistics.getObject(view.id)?.apply { isNew = false; viewDate = view.viewDate }
        })
        val categoryIds = categories.map { it.id }
        val materialIds = materials.map { it.id }
        // Only the ids read at the start are removed.
        categoryViews.deleteListByIds(categoryIds, "id")
        categoryIsNew.deleteListByIds(categoryIds, "id")
        materialViews.deleteListByIds(materialIds, "id")
        materialIsNew.deleteListByIds(materialIds, "id")
    }
}
