package com.elberex.discover

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.screens.assembly.Assembly

/**
 * Short videos: each start of the module shows the linked video, or the newest one.
 */
class DiscoverModule(router: DiscoverRouter, assembly: Assembly, eventBus: AppEventBus) :
    ElberexModule<DiscoverRouter, DiscoverModuleArguments>(router, assembly, eventBus) {

    override fun beforeStart() {
        // No arguments or id 0 opens the newest video.
        router.startVideoScreen(arguments?.id ?: 0)
    }

    override fun getId() = MODULE_ID

    companion object {
        const val MODULE_ID = 43784
    }
}
