package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase

/**
 * The programs of the app's learning programs module, for a screen's `by` delegate.
 */
fun getRepository(): Lazy<CompoundRepository<LearningProgramsDatabase>> =
    lazy { BaseApp.getApplication().assembly.getInstance(LearningProgramCompoundRepository::class.java) }
