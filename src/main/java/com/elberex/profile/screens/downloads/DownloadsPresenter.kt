/*
 * Drives the downloads list. When the screen is shown and on pull-to-refresh, it loads the items
 * on the IO dispatcher and hands them to the view on the main thread. A row tap is routed by the
 * status held in the item's description component. Each row button runs the matching interactor
 * action on IO and then loads the list again.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.Download
import com.elberex.info.data.downloadable.MaterialDownloadable
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.screens.downloads.adapter.OnDownloadableClickListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The downloads: a downloaded material opens in its module (a knowledge-base catalogue or document
 * on itself), a stopped one goes on; the row's buttons pause, cancel or delete.
 */
class DownloadsPresenter @Inject constructor() :
    ListPresenter<ProfileAndroidRouter, DownloadsView, DownloadsInteractor, ScreenArguments>(),
    OnDownloadableClickListener, CoroutineScope by MainScope() {

    override fun showed() {
        super.showed()
        load()
    }

    override fun onRefresh() = load()

    private fun load() {
        // withContext moves only the blocking interactor call to IO; setItems runs back in
        // MainScope, on the main thread.
        launch { view.setItems(withContext(Dispatchers.IO) { interactor.getDownloads() }) }
    }

    private fun act(action: () -> Unit) {
        launch {
            withContext(Dispatchers.IO) { action() }
            // The list is reloaded after the action rather than edited in place, so the
            // interactor's snapshot, which later actions search, is refreshed too.
            load()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) = onDownloadClick(item)

    override fun onDownloadClick(component: ComponentData) {
        // Branches on the status string. Any status not listed here, such as downloading, in queue
        // or needing an update, makes the tap do nothing.
        when (component[DescriptionComponent::class.java]?.description) {
            Download.STATUS_DOWNLOADED -> component[ModuleComponent::class.java]?.let {
                // The non-null assertion throws if the item lacks an id component; every item
                // built by DownloadsInteractor.getDownloads carries one.
                val id = component[IdComponent::class.java]!!.id
                // The type "info" opens a category. The material class's name opens a single
                // material with category 0. Any other type just opens its module.
                when (component[TypeStringComponent::class.java]?.type) {
                    "info" -> router.startInfoCategoryScreen(it.moduleId, id)
                    MaterialDownloadable::class.java.name -> router.startInfoMaterialScreen(it.moduleId, 0, id)
                    else -> router.startModule(it.moduleId)
                }
            }
            Download.STATUS_PAUSED, Download.STATUS_ERROR_NETWORK, Download.STATUS_ERROR_NO_SPACE -> act { interactor.resume(component) }
        }
    }

    override fun onRemoveDownload(component: ComponentData) = act { interactor.remove(component) }

    /**
     * Cancel, remove from queue and delete all lead to the same interactor remove; DownloadHolder
     * picks which callback to fire from the row's status.
     */
    override fun onCancelDownload(component: ComponentData) = act { interactor.remove(component) }

    override fun onRemoveFromQueueDownload(component: ComponentData) = act { interactor.remove(component) }

    override fun onPauseDownload(component: ComponentData) = act { interactor.pause(component) }
}
