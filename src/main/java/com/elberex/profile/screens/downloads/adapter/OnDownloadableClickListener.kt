/*
 * Extends OnComponentClickListener with one callback per download action on a ComponentData: start
 * click, pause, cancel, removal and removal from the queue. Implementers decide what each action
 * does.
 */
package com.elberex.profile.screens.downloads.adapter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener

interface OnDownloadableClickListener : OnComponentClickListener {
    fun onCancelDownload(component: ComponentData)
    fun onRemoveDownload(component: ComponentData)
    fun onDownloadClick(component: ComponentData)
    fun onPauseDownload(component: ComponentData)
    fun onRemoveFromQueueDownload(component: ComponentData)
}
