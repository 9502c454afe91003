package com.elberex.info.services.repo

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.data.providers.InfoCategoryIsNewProvider
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.providers.InfoMaterialIsNewProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import javax.inject.Inject

/**
 * The knowledge base as the server gives it, split into the rows of the module's tables.
 */
class InfoDatabaseData(
    val categories: List<InfoCategory>,
    val categoryStatistics: List<InfoCategoryStatistic>,
    val subCategories: List<InfoSubCategory>,
    val materials: List<InfoMaterial>,
    val materialStatistics: List<InfoMaterialStatistic>
)

/**
 * Loads the catalogues and materials from the server and stores them in place of the stored ones;
 * what the server no longer has is deleted.
 */
class InfoCompoundRepository @Inject constructor(
    private val service: InfoContextInteractorServiceInterface,
    private val provider: InfoCompoundProvider,
    private val categoryIsNew: InfoCategoryIsNewProvider,
    private val materialIsNew: InfoMaterialIsNewProvider,
    @IsTablet private val isTablet: Boolean
) : CompoundRepository<InfoDatabaseData>() {

    /**
     * Nothing is read back from the tables, so this repository never has a local copy to hand
     * back.
     */
    override suspend fun loadLocal(vararg args: Any): InfoDatabaseData? = null

    override suspend fun loadRemote(vararg args: Any): InfoDatabaseData {
        // The categories and the materials are two requests, made one after the other.
        val categories = service.getCategories()
        val materials = service.getMaterials()
        // A category without a statistic gets one that is not new, with a view date of 0. A
        // material without one gets none. Statistics and subcategories take the id of their
        // category or material here.
        return InfoDatabaseData(
            categories,
            categories.map { it.statistic?.apply { id = it.id } ?: InfoCategoryStatistic(it.id, false, 0) },
            categories.flatMap { category -> category.subcategories.onEach { it.categoryId = category.id } },
            materials,
            materials.mapNotNull { material -> material.statistic?.apply { id = material.id } }
        )
    }

    override suspend fun save(data: InfoDatabaseData) {
        val categoryIds = data.categories.map { it.id }
        val subCategoryIds = data.subCategories.map { it.id }
        val materialIds = data.materials.map { it.id }
        // Stored ids missing from this load are deleted before the new rows are added. A stored
        // row that is still sent survives and is then written over.
        provider.deleteCategories(provider.categoriesUpdates.map { it.id } - categoryIds.toSet())
        provider.deleteSubCategories(provider.subCategoriesUpdates.map { it.id } - subCategoryIds.toSet())
        provider.deleteMaterials(provider.materialsUpdates.map { it.id } - materialIds.toSet())
        // The device's "seen" marks of what the server no longer counts as new would lower the new
        // count a second time.
        categoryIsNew.deleteListByIds(data.categoryStatistics.filter { !it.isNew }.map { it.id }, "id")
        materialIsNew.deleteListByIds(data.materialStatistics.filter { !it.isNew }.map { it.id }, "id")
        // Each catalogue is stored with its files to download, gathered from its materials.
        val materials = data.materials.groupBy { it.subcategoryId }
        data.subCategories.forEach { it.materials = materials[it.id].orEmpty() }
        // This must follow the line above, which gives each subcategory its materials.
        data.categories.forEach { it.recalculateDownloadable(isTablet) }
        provider.addAll(data)
        // Runs once the rows are stored, for the categories of this load only.
        provider.recalculateDownloadables(categoryIds)
    }

    override fun clear() = provider.clear()
}
