/*
 * Loads learning programs through a compound repository and converts each result into
 * ComponentData for a listener. Results that match what was last delivered are skipped.
 * viewedLPCache and lastArgs hold the last emitted database and request args; each success is
 * compared against them, and only a changed result replaces both and passes through the converter.
 * setIsFavorite looks up one program by id and writes its favorite flag to both the provider and
 * the favorites service.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Arrays

class LearningProgramsInteractor : Interactor() {

    private val compoundRepository: CompoundRepository<LearningProgramsDatabase> by getRepository()
    private val learningProgramsConverter: LearningProgramConverter
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider
    private val favoritesService: FavoritesService
    /**
     * The last database passed to the listener, compared with each new result to decide whether to
     * emit.
     */
    private var viewedLPCache = LearningProgramsDatabase()
    /**
     * Args of the last emitted request. Arrays.equals compares them element by element, so changed
     * args alone force an emission.
     */
    private var lastArgs: Array<out Any> = arrayOf()

    init {
        learningProgramsConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
        learningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
        favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }

    fun getLearningPrograms(listener: EmitListener<ComponentData>, vararg args: Any) {
        compoundRepository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { db, source ->
                    // Emit only when the programs, their statistics or the request args differ from the last emitted state
                    var isResetNeed = db.learningPrograms.size != viewedLPCache.learningPrograms.size || !Arrays.equals(lastArgs, args)

                    // The per-index checks are reached only once both lists are the same length.
                    // An item counts as changed when its id or updatedAt differs at that position,
                    // so a reorder also re-emits. For example, with 3 cached programs and 3 new
                    // ones where the second has a newer updatedAt, the result is emitted.
                    if (!isResetNeed) {
                        val isDataContentChanged = db.learningPrograms.filterIndexed { index, it ->
                            val cachedLp = viewedLPCache.learningPrograms[index]

                            cachedLp.id != it.id || cachedLp.updatedAt != it.updatedAt
                        }.isNotEmpty()

                        // Statistics are compared with the cached list by position, once both
                        // lists are of one length.
                        isResetNeed = isDataContentChanged || db.learningProgramStatistics.size != viewedLPCache.learningProgramStatistics.size || db.learningProgramStatistics.filterIndexed { index, it ->
                            val cachedLp = viewedLPCache.learningProgramStatistics[index]

                            // isNew is compared too, so flipping that flag re-emits even when
                            // updatedAt is unchanged.
                            cachedLp.id != it.id || cachedLp.updatedAt != it.updatedAt || cachedLp.isNew != it.isNew
                        }.isNotEmpty()
                    }

                    // A skipped result sends no onSuccess, but onError and onCompleted are still
                    // forwarded to the listener.
                    if (isResetNeed) {
                        viewedLPCache = db
                        lastArgs = args

                        // Args reach the converter before convert is called with the database.
                        learningProgramsConverter.setArgs(*args)
                        listener.onSuccess(learningProgramsConverter.convert(db), source)
                    }
                }
                .onError { error -> listener.onError(error) }
                .onCompleted { listener.onCompleted() }
                .build(),
            *args
        )
    }

    /**
     * The cache and last args are kept, so a later request with unchanged data and args emits
     * nothing.
     */
    fun cancel() {
        compoundRepository.cancel()
    }

    /**
     * Does nothing when no program has this id. The favorite bean copies the name, module, wide
     * image and category from the stored program.
     */
    suspend fun setIsFavorite(id: Int, value: Boolean) {
        learningProgramsCompoundProvider.getLearningProgramsByIds(id).firstOrNull()?.let {
            val bean = learningProgramFavorite(
                id,
                it.name,
                it.moduleId,
                it.moduleName,
                it.imageWide,
                it.category.id,
                it.category.name,
                value
            )

            learningProgramsCompoundProvider.setFavorite(id, value)
            favoritesService.updateFavorite(bean)
        }
    }
}
