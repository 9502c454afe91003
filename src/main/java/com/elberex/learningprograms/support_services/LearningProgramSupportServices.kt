/*
 * Each create call returns a new object bound to the moduleId it is given: a synchronizable, an
 * event-listener manager or a compound repository. Only the repository takes further dependencies,
 * the API service and the compound provider, which are fetched by class from the application's
 * assembly.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository

/**
 * Builds the support services of a module with type "learning_programs", one set per moduleId.
 */
class LearningProgramSupportServices : SupportServicesCreator {

    override val type = "learning_programs"

    override fun createSynchronizable(moduleId: Int) = LearningProgramSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int) = LearningProgramEventListenersManager(moduleId)

    /**
     * getInstance is called by class, once for each of the two dependencies, every time a
     * repository is created.
     */
    override fun createRepository(moduleId: Int) = BaseApp.getApplication().assembly.let {
        LearningProgramCompoundRepository(
            moduleId,
            it.getInstance(LearningProgramsApiService::class.java),
            it.getInstance(LearningProgramsCompoundProvider::class.java)
        )
    }
}
