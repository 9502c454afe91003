/*
 * Plugs attestation into the app's module system. It gives the module id, opens a screen when the
 * module starts, binds the service interface to its Retrofit class for injection, hands sync to
 * the synchronization service and counts new materials from the two mark tables. Each collaborator
 * is fetched from the assembly on every call, so the module itself holds no data between calls.
 */
package com.elberex.attestation

import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorService
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import org.codejargon.feather.Provides

/**
 * Attestation module: tests and interviews, their content and the test results.
 */
class AttestationModule(router: AttestationRouter, assembly: Assembly, eventBus: AppEventBus) :
    ElberexModule<AttestationRouter, AttestationModuleArguments>(router, assembly, eventBus), ModuleSynchronizable {

    override fun getId() = MODULE_ID

    override fun beforeStart() {
        assembly.getInstance(AttestationAnalyticService::class.java).sendModuleOpenEvent()
        // The main screen is started only when the router shows no screen, so a reopened module
        // keeps its stack. Arguments are handled afterwards and may set a new root again.
        if (router.currentScreen == null) router.startMainScreen()
        arguments?.let { router.handleModuleArguments(it) }
    }

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {
        // Anything that asks for the interface gets the Retrofit-backed service.
        @Provides
        fun provideService(service: AttestationRetrofitInteractorService): AttestationRetrofitInteractorServiceInterface = service
    }

    override fun syncData(listener: UpdateListener) {
        assembly.getInstance(AttestationSynchronizationService::class.java).sync(listener)
    }

    /**
     * Nothing is preloaded; question images are downloaded per test or interview through the
     * interactor.
     */
    override fun getDataForPreload(): List<Downloadable> = emptyList()

    /** New tests and interviews, and results checked since they were last opened. */
    override fun recalculateNewMaterialsCount(): Int =
        assembly.getInstance(AttestationIsNewProvider::class.java).count() +
            assembly.getInstance(AttestationIsCheckedProvider::class.java).count()

    companion object {
        const val MODULE_ID = 43780
    }
}
