/*
 * Turns the stored knowledge base, read through InfoCompoundProvider, into ComponentData rows for
 * the info screens, and carries out what those screens ask for: marking items opened, favourites,
 * downloads and the reload. Reads run synchronously on the caller's thread. The suspend methods
 * that mark items store the local rows first and only then try to send, so a failed send leaves
 * the local marks in place. Downloads go through the context service, and materials are also
 * registered with DownloadsHandler first.
 */
package com.elberex.info.screens

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoriteDto
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.info.InfoModule
import com.elberex.info.R
import com.elberex.info.data.downloadable.MaterialDownloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.InfoSubCategoryMaterialMapping
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.profile.screens.profile.ProfileMainInteractor
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The stored knowledge base as list rows, and what the info screens do with it: opening marks,
 * favourites, downloads and the reload from the server.
 */
class InfoInteractor @Inject constructor(
    @AppContext private val context: Context,
    @IsTablet val isTablet: Boolean,
    private val provider: InfoCompoundProvider,
    private val repository: InfoCompoundRepository,
    private val statisticRepository: InfoStatisticSendRepository,
    private val service: InfoContextInteractorServiceInterface,
    private val favorites: FavoritesCompoundProvider,
    private val favoritesService: FavoritesService,
    private val configurationManager: ConfigurationManager,
    private val profileInteractor: ProfileMainInteractor
) {

    /** Where the interactive catalogues' screenshots are kept. */
    val screenshotsDirectory = File(context.filesDir, "screenshots")

    /**
     * Builds one row per catalogue from its id, title, optional image, the catalogue itself, the
     * count of its new materials, the server's new flag, the page for this kind of device and the
     * favourite mark.
     */
    fun categories(): List<ComponentData> {
        val categories = provider.getCategories()
        // Favourites are fetched once for all catalogue ids and not per row; only their entity ids
        // are kept for the membership test below.
        val favoriteIds = favorites.getFavorites(FavoriteDto.TYPE_INFO_CATEGORY, categories.map { it.id }).map { it.entityId }
        // The new count covers materials across all sections whose server statistic says new, so
        // sections with 2 and 1 such materials give 3; a missing statistic counts as not new.
        return categories.map { category ->
            ComponentData {
                +IdComponent(category.id)
                +TitleComponent(category.title)
                +category.image?.let { ImageComponent(it) }
                +ItemComponent(category)
                +IsNewCountComponent(category.subcategories.flatMap { it.materials }.count { it.statistic?.isNew == true })
                +category.statistic?.takeIf { it.isNew }?.let { IsNewComponent }
                +htmlPage(category)?.let { ApiFileComponent(it) }
                // Only catalogues found among the stored favourites of type TYPE_INFO_CATEGORY get
                // the mark.
                if (category.id in favoriteIds) +IsFavoriteComponent
            }
        }
    }

    /** The catalogue's materials by section and order; all catalogues' for 0. */
    fun materials(categoryId: Int): List<ComponentData> {
        // Id 0 selects every catalogue; any other id selects by that id.
        val categories = if (categoryId == 0) provider.getCategories() else provider.getCategories(categoryId)
        // A single counter is shared by the mappings of all rows built in this call.
        val newCount = Ref.IntRef()
        // Sections keep the provider's order, and materials are sorted by order only inside their
        // section: orders 3 and 1 in section A, then 2 in section B, give A1, A3, B2.
        return categories.flatMap { it.subcategories }.flatMap { it.materials.sortedBy { material -> material.order } }
            .map { ComponentData(InfoSubCategoryMaterialMapping(it, newCount)) }
    }

    /**
     * Null when no catalogue has this id.
     */
    fun category(id: Int): InfoCategory? = provider.getCategories(id).firstOrNull()

    /**
     * Null when no material has this id.
     */
    fun material(id: Int): InfoMaterial? = provider.getMaterialsById(id).firstOrNull()

    fun categoryOf(materialId: Int): Int = provider.getHierarchyByMaterialId(materialId).id

    /** The page of an interactive catalogue for this kind of device. */
    fun htmlPage(category: InfoCategory) = category.html?.let { if (isTablet) it.desktop else it.mobile }

    /**
     * Sorted by file name; when listFiles returns null, for a missing directory or an I/O error,
     * the result is empty. Each row has the file name as its title and the absolute path as its
     * item.
     */
    fun screenshots(): List<ComponentData> = screenshotsDirectory.listFiles().orEmpty().sortedBy { it.name }.map { file ->
        ComponentData {
            +TitleComponent(file.name)
            +ItemComponent(file.absolutePath)
        }
    }

    /**
     * The catalogue or material is no longer new, which the drawer's count shows; the opening date
     * is sent when it can be.
     */
    suspend fun markCategoryViewed(id: Int) {
        // The time is stored in whole seconds: 5 999 ms becomes 5.
        provider.addCategoryStatisticView(InfoCategoryViewDate(id, System.currentTimeMillis() / 1000))
        // This local row makes the catalogue count as no longer new, whatever the server's flag
        // says.
        provider.addCategoryStatisticIsNew(InfoCategoryIsNew(id))
        // The drawer is redrawn only after both rows are stored, so its new count can drop at
        // once.
        BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
        // Sending comes last, and a failed send leaves the stored opening time in place.
        sendStatistic()
    }

    /**
     * The same steps as for a catalogue, in the material tables.
     */
    suspend fun markMaterialViewed(id: Int) {
        provider.addMaterialStatisticView(InfoMaterialViewDate(id, System.currentTimeMillis() / 1000))
        provider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))
        BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
        sendStatistic()
    }

    private suspend fun sendStatistic() {
        // Never throws to the caller: a failed send is printed and ignored.
        runCatching { statisticRepository.sendData() }.onFailure { it.printStackTrace() }
    }

    /** Marks the catalogue or material row as favourite or not; the mark is sent when it can be. */
    suspend fun setFavorite(item: ComponentData, isFavorite: Boolean) {
        // The type follows the row's item: a row carrying a catalogue, as categories() builds, is
        // a catalogue favourite, and any other row is a material favourite.
        val type = if (item[ItemComponent::class.java]?.item is InfoCategory) FavoriteDto.TYPE_INFO_CATEGORY else FavoriteDto.TYPE_INFO_MATERIAL
        // The module id comes from the configuration of "infos", or is InfoModule.MODULE_ID when
        // there is none.
        val module = configurationManager.getSupportModuleConfiguration("infos")
        // The row must carry an IdComponent, because a row without one throws a
        // NullPointerException here; a missing title is passed as null.
        favoritesService.updateFavorite(FavoriteBean(type, item[IdComponent::class.java]!!.id, item[TitleComponent::class.java]?.title,
            module?.id ?: InfoModule.MODULE_ID, context.getString(R.string.info_module_title), isFavorite))
    }

    /** Loads the knowledge base from the server; the failure, if any, comes back. */
    suspend fun reload(): Throwable? {
        // Set only by the emitter's error callback; null means no error was reported through it.
        var failure: Throwable? = null
        repository.updateSaveData(EmitBuilder().onError { failure = it }.build())
        return failure
    }

    /** The link, with the user's integration token where the material asks for it, as the profile opens its links. */
    suspend fun getExternalLink(url: String, useIntegrationToken: Int?): String = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. Only the value 1 asks for the token, so null and 0 do not,
        // and any failure returns the plain url.
        runCatching { profileInteractor.getExternalLink(url, useIntegrationToken == 1) }.getOrDefault(url)
    }

    /**
     * Null when the catalogue is missing or has no files; otherwise the result of the download
     * service.
     */
    fun downloadCategory(id: Int) = category(id)?.downloadable?.let { service.download(it) }

    /**
     * Without an attachment nothing is done and the result is null.
     */
    fun downloadMaterial(material: InfoMaterial) = material.attachment?.let {
        // Built from the same id, url and size that getDownloadStatus uses.
        val downloadable = MaterialDownloadable(material.id, it.url, it.size)
        // Registers the item with DownloadsHandler before the service starts, keyed by the
        // downloadable's type and the material id, with the module id chosen as in setFavorite.
        DownloadsHandler().handle(listOf(ItemDownload(EntityKey(downloadable.type, material.id), material.title,
            configurationManager.getSupportModuleConfiguration("infos")?.id ?: InfoModule.MODULE_ID, material.image, downloadable, 0L)))
        service.download(downloadable)
    }

    /**
     * A material without an attachment passes null to the service.
     */
    fun getDownloadStatus(material: InfoMaterial) =
        service.getDownloadStatus(material.attachment?.let { MaterialDownloadable(material.id, it.url, it.size) })
}
