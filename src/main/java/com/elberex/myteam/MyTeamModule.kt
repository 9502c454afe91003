package com.elberex.myteam

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.screens.assembly.Assembly

/**
 * The manager's team: the employees, their learning programs and the team's progress on each
 * material.
 */
class MyTeamModule(router: MyTeamAndroidRouter, assembly: Assembly, eventBus: AppEventBus) :
    ElberexModule<MyTeamAndroidRouter, MyTeamModuleArguments>(router, assembly, eventBus) {

    override fun getId() = MODULE_ID

    override fun beforeStart() {
        super.beforeStart()
        // This runs only on the first start. When the router already shows a screen, coming back
        // keeps the user's place.
        if (router.currentScreen == null) router.startTeamScreen()
    }

    companion object {
        const val MODULE_ID = 43844
    }
}
