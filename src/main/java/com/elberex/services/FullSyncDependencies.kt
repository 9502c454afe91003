package com.elberex.services

import com.elberex.core.services.FullSyncService
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.codejargon.feather.Provides

/**
 * Binds the sending of unsent progress (the profile's sync) to its service.
 */
class FullSyncDependencies : DependencyContainer {

    /**
     * A singleton per injector: every FullSyncService lookup gets the same
     * FullSynchronizationService.
     */
    @Provides
    @Singleton
    fun fullSyncService(service: FullSynchronizationService): FullSyncService = service
}
