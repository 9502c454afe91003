/*
 * Loads the device's downloads through the context service and turns each into a list item made of
 * components. It keeps the loaded list so later row actions can map a tapped item back to its
 * Download. Actions search only the last loaded list, so getDownloads must run first. An item not
 * in that list is skipped, and the action returns null.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.Download
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The downloads as list items (id, type, module, name, status) and the actions on them; each call
 * blocks.
 */
class DownloadsInteractor @Inject constructor(private val contextService: IProfileInteractorContextService) : Interactor() {

    /**
     * Snapshot from the latest getDownloads call; each load replaces it whole.
     */
    private var downloads: List<Download> = emptyList()

    fun getDownloads(): List<ComponentData> {
        downloads = contextService.getDownloads()
        return downloads.map {
            ComponentData {
                +IdComponent(it.entityId)
                +TypeStringComponent(it.entityType)
                +ModuleComponent(it.moduleId, it.name)
                +TitleComponent(it.name)
                +DescriptionComponent(it.status)
            }
        }
    }

    fun remove(item: ComponentData) = downloadOf(item)?.let { contextService.removeDownload(it) }

    fun pause(item: ComponentData) = downloadOf(item)?.let { contextService.pauseDownload(it) }

    fun resume(item: ComponentData) = downloadOf(item)?.let { contextService.resumeDownload(it) }

    private fun downloadOf(item: ComponentData): Download? {
        val id = item[IdComponent::class.java]?.id
        val type = item[TypeStringComponent::class.java]?.type
        // A row is identified by the pair of entity id and entity type; the first download
        // matching both wins.
        return downloads.firstOrNull { it.entityId == id && it.entityType == type }
    }
}
