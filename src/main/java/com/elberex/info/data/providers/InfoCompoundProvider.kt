/*
 * Builds the info catalogue of categories, subcategories and materials from separate local stores,
 * and joins onto the loaded objects in memory their statistics, locally recorded is-new and
 * view-date marks, favorite flags and category downloads. Read methods query level by level, using
 * the ids returned by the level above, then group or key each result list by id and assign it onto
 * the entities, mutating the objects the providers returned. The merge helpers overlay local marks
 * onto server statistics. Write and delete methods fan out to the same stores, cascading downward
 * from category to subcategory to material.
 */
package com.elberex.info.data.providers

import android.text.format.DateUtils
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.matched
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoriteDto
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.services.repo.InfoDatabaseData
import javax.inject.Singleton

/**
 * Every store is resolved from the application assembly when the instance is constructed, so the
 * assembly must be able to supply all of them by then.
 */
@Singleton
class InfoCompoundProvider {
    private val categoriesProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryProvider::class.java)
    private val categoryStatisticsProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryStatisticProvider::class.java)
    private val subCategoriesProvider = BaseApp.getApplication().assembly.getInstance(InfoSubCategoryProvider::class.java)
    private val materialsProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialProvider::class.java)
    private val materialStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(InfoMaterialStatisticProvider::class.java)
    private val categoryIsNewProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCategoryIsNewProvider::class.java)
    private val categoryViewDateProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)
    private val materialIsNewProvider =
        BaseApp.getApplication().assembly.getInstance(InfoMaterialIsNewProvider::class.java)
    private val materialViewDateProvider =
        BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)
    private val favoritesCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)

    /**
     * Downloads exist only at category level, keyed as EntityKey("info", categoryId);
     * subcategories and materials carry no download.
     */
    private val downloadsProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    private val downloadsHandler = BaseApp.getApplication().assembly.getInstance(DownloadsHandler::class.java)

    /**
     * With no ids every category is loaded. Each store is queried once with the whole id list
     * rather than once per item, and the second argument names the field the ids are matched
     * against.
     */
    fun getCategories(vararg categoryIds: Int): List<InfoCategory> {
        val categories = if (categoryIds.isNotEmpty()) {
            categoriesProvider.getListByIds(categoryIds.toList(), "id")
        } else {
            categoriesProvider.list
        }
        val categoryIdList = categories.map { it.id }
        val downloads = downloadsProvider.getByEntityIds(categoryIdList.map { EntityKey("info", it) })
        val categoryStatistics = categoryStatisticsProvider.getListByIds(categoryIdList, "id")
        val categoryIsNewList = categoryIsNewProvider.getListByIds(categoryIdList, "id")
        val categoryViewDates = categoryViewDateProvider.getListByIds(categoryIdList, "id")
        // Subcategories are matched on their parent category field and materials on their parent
        // subcategory field, so each level's ids come from the previous level's results. An empty
        // category list yields empty lists all the way down.
        val subCategories = subCategoriesProvider.getListByIds(categoryIdList, "category_id")
        val subCategoryIds = subCategories.map { it.id }
        val materials = materialsProvider.getListByIds(subCategoryIds, "subcategoryId")
        val materialIds = materials.map { it.id }
        val materialStatistics = materialStatisticProvider.getListByIds(materialIds, "id")
        val materialIsNewList = materialIsNewProvider.getListByIds(materialIds, "id")
        val materialViewDates = materialViewDateProvider.getListByIds(materialIds, "id")
        // Only the entity ids of favorites are kept, and they are later checked for membership per
        // material.
        val favorites = favoritesCompoundProvider.getFavorites(FavoriteDto.TYPE_INFO_MATERIAL, materialIds).map { it.entityId }

        return prepareCategories(
            categories,
            downloads,
            categoryStatistics,
            categoryIsNewList,
            categoryViewDates,
            subCategories,
            materials,
            materialStatistics,
            materialIsNewList,
            materialViewDates,
            favorites
        )
    }

    /**
     * Turns the flat lists into lookup maps, then walks the categories and assigns children,
     * statistics and flags in place. It returns the same list it was given, now populated.
     */
    private fun prepareCategories(
        categories: List<InfoCategory>,
        downloads: List<Download>,
        categoryStatisticList: List<InfoCategoryStatistic>,
        categoryOfflineIsNewList: List<InfoCategoryIsNew>,
        categoryOfflineViewDateList: List<InfoCategoryViewDate>,
        subCategoryList: List<InfoSubCategory>,
        materialList: List<InfoMaterial>,
        materialStatisticList: List<InfoMaterialStatistic>,
        materialOfflineIsNewList: List<InfoMaterialIsNew>,
        materialOfflineViewDateList: List<InfoMaterialViewDate>,
        favorites: List<Int>
    ): List<InfoCategory> {
        // associateBy keeps the last element when two statistics share an id.
        val mergedStatistics = mergeCategoryStatistic(
            categoryStatisticList,
            categoryOfflineIsNewList,
            categoryOfflineViewDateList
        ).associateBy { it.id }

        // groupBy keeps each subcategory in its original order within its category's group.
        val mergedSubCategories = subCategoryList.groupBy { it.categoryId }

        val downloadsMap = downloads.associateBy { it.entityId }

        val mergedMaterials = materialList.groupBy { it.subcategoryId }

        val actualMaterialStatistics = mergeMaterialStatistic(
            materialStatisticList,
            materialOfflineIsNewList,
            materialOfflineViewDateList
        ).associateBy { it.id }

        // A category with no matching row gets a null statistic and null download, and one with no
        // children gets an empty subcategory list rather than null.
        categories.forEach { category ->
            category.statistic = mergedStatistics[category.id]
            category.download = downloadsMap[category.id]
            category.subcategories = mergedSubCategories[category.id] ?: emptyList()
            category.subcategories.forEach {
                it.materials = mergedMaterials[it.id] ?: emptyList()
                it.materials.forEach { material ->
                    material.statistic = actualMaterialStatistics[material.id]
                    // isFavorite is set explicitly to true or false on every material, so a stale
                    // flag from an earlier load is overwritten.
                    material.isFavorite = favorites.contains(material.id)
                }
            }
        }
        return categories
    }

    /**
     * With no ids, all subcategories are loaded. Materials are queried by the ids of the loaded
     * subcategories.
     */
    fun getSubCategories(vararg subCategoryIds: Int): List<InfoSubCategory> {
        val subCategories = if (subCategoryIds.isNotEmpty()) {
            subCategoriesProvider.getListByIds(subCategoryIds.toList(), "id")
        } else {
            subCategoriesProvider.list
        }
        val materials = materialsProvider.getListByIds(subCategories.map { it.id }, "subcategoryId")
        val materialIds = materials.map { it.id }
        val materialStatistics = materialStatisticProvider.getListByIds(materialIds, "id")
        val materialIsNewList = materialIsNewProvider.getListByIds(materialIds, "id")
        val materialViewDates = materialViewDateProvider.getListByIds(materialIds, "id")

        val favorites = favoritesCompoundProvider.getFavorites(FavoriteDto.TYPE_INFO_MATERIAL, materialIds).map { it.entityId }

        val mergedMaterials = materials.groupBy { it.subcategoryId }
        val actualMaterialStatistics = mergeMaterialStatistic(
            materialStatistics,
            materialIsNewList,
            materialViewDates
        ).associateBy { it.id }

        // This is the same child wiring as the inner loop of prepareCategories, without the
        // category-level statistics and downloads.
        subCategories.forEach {
            it.materials = mergedMaterials[it.id] ?: emptyList()
            it.materials.forEach { material ->
                material.statistic = actualMaterialStatistics[material.id]
                material.isFavorite = favorites.contains(material.id)
            }
        }
        return subCategories
    }

    /**
     * Only the server-side stores are written. The local is-new and view-date stores are
     * untouched, so marks the user made survive a reload of catalogue data.
     */
    fun addAll(model: InfoDatabaseData) {
        categoriesProvider.addList(model.categories)
        categoryStatisticsProvider.addList(model.categoryStatistics)
        subCategoriesProvider.addList(model.subCategories)
        materialsProvider.addList(model.materials)
        materialStatisticProvider.addList(model.materialStatistics)
    }

    /**
     * Reloads the full hierarchy for the ids, recomputes each category's downloadable content and
     * passes one ItemDownload per category to the downloads handler. An empty id list becomes an
     * empty vararg, which makes getCategories load every category.
     */
    fun recalculateDownloadables(ids: List<Int>) {
        val categories = getCategories(*ids.toIntArray())
        categories.forEach {
            // The tablet flag is fetched from the assembly inside the loop, once per category.
            it.recalculateDownloadable(
                BaseApp.getApplication().assembly.getNamedInstance(
                    Boolean::class.java,
                    IsTablet::class.java
                )
            )
        }
        val infoModule = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).getSupportModuleConfiguration("infos")
        // When no "infos" module configuration exists, the downloads are tagged with module id 0.
        val moduleId = infoModule?.id?: 0
        val downloads = categories.map { ItemDownload(EntityKey("info", it.id), it.title, moduleId, it.image, it.downloadable,it.updatedAt) }
        downloadsHandler.handle(downloads)
    }

    /**
     * Deletes categories and their statistics, then cascades to subcategories and materials. The
     * local category is-new and view-date records are not removed here.
     */
    fun deleteCategories(ids: List<Int>) {
        categoriesProvider.deleteListByIds(ids, "id")
        categoryStatisticsProvider.deleteListByIds(ids, "id")
        val subCategories = subCategoriesProvider.getListByIds(ids, "category_id")
        deleteSubCategories(subCategories.map { it.id })
        // Downloads are not dropped here; their delete time is set two days ahead.
        downloadsProvider.updateDeleteTimeByIds(ids.map { EntityKey("info", it) }, System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS)
    }

    /**
     * Materials are found in their own store by parent subcategory id, so deleting the subcategory
     * rows first does not hide them from this lookup.
     */
    fun deleteSubCategories(ids: List<Int>) {
        subCategoriesProvider.deleteListByIds(ids, "id")
        val materialList = materialsProvider.getListByIds(ids, "subcategoryId")
        deleteMaterials(materialList.map { it.id })
    }

    /**
     * Removes materials and their server statistics; local is-new and view-date marks for these
     * ids stay.
     */
    fun deleteMaterials(ids: List<Int>) {
        materialsProvider.deleteListByIds(ids, "id")
        materialStatisticProvider.deleteListByIds(ids, "id")
    }

    /**
     * Statistics are written through the same addList call that addAll uses for initial data.
     */
    fun updateCategoryStatistics(statistics: List<InfoCategoryStatistic>) {
        categoryStatisticsProvider.addList(statistics)
    }

    fun updateMaterialStatistics(statistics: List<InfoMaterialStatistic>) {
        materialStatisticProvider.addList(statistics)
    }

    /**
     * Schedules the category downloads for deletion two days from now without removing any
     * catalogue rows. Example: now + 2 * 86,400,000 ms = now + 172,800,000 ms.
     */
    fun setInfoDelete(ids: List<Int>) {
        downloadsProvider.updateDeleteTimeByIds(ids.map { EntityKey("info", it) }, System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS)
    }

    val categoriesUpdates: List<InfoCategory>
        get() = categoriesProvider.updates

    val subCategoriesUpdates: List<InfoSubCategory>
        get() = subCategoriesProvider.updates

    val materialsUpdates: List<InfoMaterial>
        get() = materialsProvider.updates

    /**
     * Only ids that have a server statistic row come back. A local mark for an id without such a
     * row is ignored.
     */
    fun getMaterialStatistic(vararg ids: Int): List<InfoMaterialStatistic> {
        val list = ids.toList()
        val materialStatisticList = materialStatisticProvider.getListByIds(list, "id")
        val materialIsNewList = materialIsNewProvider.getListByIds(list, "id")
        val materialViewDateList = materialViewDateProvider.getListByIds(list, "id")
        return mergeMaterialStatistic(materialStatisticList, materialIsNewList, materialViewDateList)
    }

    /**
     * Mutates the server statistics in place and returns the same list. The mere presence of a
     * local is-new record forces isNew to false; its contents are not read. Example: if the server
     * row for id 4 says isNew true and a local record for 4 exists, the result is false; with no
     * local record the server value stays. A local view date replaces the server one.
     */
    private fun mergeCategoryStatistic(
        onlineStatistics: List<InfoCategoryStatistic>,
        offlineIsNew: List<InfoCategoryIsNew>,
        offlineViewDate: List<InfoCategoryViewDate>
    ): List<InfoCategoryStatistic> {
        val isNewMap = offlineIsNew.associateBy { it.id }
        val viewDatesMap = offlineViewDate.associateBy { it.id }
        onlineStatistics.forEach { statistic ->
            if (isNewMap[statistic.id] != null) {
                statistic.isNew = false
            }
            viewDatesMap[statistic.id]?.let {
                statistic.viewDate = it.viewDate
            }
        }
        return onlineStatistics
    }

    /**
     * Same overlay rules as mergeCategoryStatistic, applied to material statistics.
     */
    private fun mergeMaterialStatistic(
        onlineStatistics: List<InfoMaterialStatistic>,
        offlineIsNew: List<InfoMaterialIsNew>,
        offlineViewDate: List<InfoMaterialViewDate>
    ): List<InfoMaterialStatistic> {
        val isNewMap = offlineIsNew.associateBy { it.id }
        val viewDatesMap = offlineViewDate.associateBy { it.id }
        onlineStatistics.forEach { statistic ->
            if (isNewMap[statistic.id] != null) {
                statistic.isNew = false
            }
            viewDatesMap[statistic.id]?.let {
                statistic.viewDate = it.viewDate
            }
        }
        return onlineStatistics
    }

    /**
     * With no server row, a default statistic built from the id, true and 0 is used. The local
     * view date and is-new marks are then overlaid by the same rules as the merge, and nothing is
     * persisted.
     */
    fun getCategoryStatistic(id: Int): InfoCategoryStatistic {
        val statistic = categoryStatisticsProvider.getObject(id) ?: InfoCategoryStatistic(id, true, 0)
        categoryViewDateProvider.getObject(id)?.let {
            statistic.viewDate = it.viewDate
        }
        categoryIsNewProvider.getObject(id)?.let {
            statistic.isNew = false
        }
        return statistic
    }

    /**
     * Records local marks that later reads overlay onto server statistics until clear empties
     * them.
     */
    fun addCategoryStatisticView(value: InfoCategoryViewDate) {
        categoryViewDateProvider.addObject(value)
    }

    fun addCategoryStatisticIsNew(value: InfoCategoryIsNew) {
        categoryIsNewProvider.addObject(value)
    }

    fun addMaterialStatisticView(value: InfoMaterialViewDate) {
        materialViewDateProvider.addObject(value)
    }

    /**
     * Once a material has an is-new record, every merge reports it as not new, whatever the server
     * sends.
     */
    fun addMaterialStatisticIsNew(value: InfoMaterialIsNew) {
        materialIsNewProvider.addObject(value)
    }

    /**
     * Favorite flags are set before pairing, so they apply even to materials that end up paired
     * with no statistic.
     */
    fun getMaterialsById(vararg id: Int): List<InfoMaterial> {
        val list = id.toList()
        val materialList = materialsProvider.getListByIds(list, "id")
        val favorites = favoritesCompoundProvider.getFavorites(FavoriteDto.TYPE_INFO_MATERIAL, list).map { it.entityId }
        val materialStatistic = getMaterialStatistic(*id)

        materialList.forEach {
            it.isFavorite = favorites.contains(it.id)
        }

        // pairs each material with its statistic by id
        return materialList.matched(
            materialStatistic
        ) { material, statistic -> material.id == statistic.id }
            .mapNotNull { (material, materialStatistic) ->
                material?.also { it.statistic = materialStatistic }
            }
    }

    /**
     * Delegates to the categories store.
     */
    val downloadableList: List<Downloadable>
        get() = categoriesProvider.downloadableList

    fun getCategoryName(id: Int) = categoriesProvider.getCategoryName(id)

    /**
     * Empties all nine catalogue and mark stores. Favorites and download records are not touched.
     */
    fun clear() {
        categoriesProvider.deleteAll()
        categoryStatisticsProvider.deleteAll()
        subCategoriesProvider.deleteAll()
        materialsProvider.deleteAll()
        materialStatisticProvider.deleteAll()
        categoryIsNewProvider.deleteAll()
        categoryViewDateProvider.deleteAll()
        materialIsNewProvider.deleteAll()
        materialViewDateProvider.deleteAll()
    }

    /**
     * Counts items that are new on the server minus those of them marked seen locally, for
     * categories and materials. Example: 5 new categories with 2 seen, plus 7 new materials with 3
     * seen, gives (5 - 2) + (7 - 3) = 7.
     */
    val newCount: Int
        get() {
            val onlineNewCategories = categoryStatisticsProvider.newCount.toInt()
            val onlineNewMaterials = materialStatisticProvider.newCount.toInt()
            // A local mark is subtracted only while the server row for that id is still new, so
            // marks for items that are already not new, or that have no server row, do not lower
            // the total.
            val offlineNewCategories = categoryIsNewProvider.list.count { categoryStatisticsProvider.getObject(it.id)?.isNew == true }
            val offlineNewMaterials = materialIsNewProvider.list.count { materialStatisticProvider.getObject(it.id)?.isNew == true }
            return (onlineNewCategories - offlineNewCategories + (onlineNewMaterials - offlineNewMaterials))
        }

    /**
     * Walks up from material to subcategory to category and returns the category holding only that
     * path: one subcategory with one material. No statistics, favorites or downloads are attached,
     * and the replaced child lists are new single-element lists.
     */
    fun getHierarchyByMaterialId(id: Int): InfoCategory {
        val material = materialsProvider.getObject(id)
        val subCategory = subCategoriesProvider.getObject(material.subcategoryId)
        val category = categoriesProvider.getObject(subCategory.categoryId)
        subCategory.materials = mutableListOf(material)
        category.subcategories = mutableListOf(subCategory)
        return category
    }
}
