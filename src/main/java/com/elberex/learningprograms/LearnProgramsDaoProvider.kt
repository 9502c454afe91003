/*
 * Gives learning programs their own database, named "learn_programs_module", with its version
 * taken from DatabaseVersions.LearningPrograms. BaseDaoProvider receives the entity classes
 * through getTables and hands out the DAOs. getLearningProgramName uses one of those DAOs to read
 * a single program's name by id.
 */
package com.elberex.learningprograms

import android.content.Context

import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.screens.android.di.AppContext

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearnProgramsDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "learn_programs_module", null, DatabaseVersions.LearningPrograms) {
    /**
     * Lists the 20 entity classes given to BaseDaoProvider. An entity that is missing from this
     * array gets no table from it. The override also makes the method public.
     */
    public override fun getTables(): Array<Class<*>> = arrayOf(
        LearningProgram::class.java,
        LearningProgramsIsNewBean::class.java,
        LearningProgramMaterial::class.java,
        ProgramMaterialOfflineStatistic::class.java,
        LearningProgramMaterialStatistic::class.java,
        MaterialScormStatistic::class.java,
        LearningProgramSection::class.java,
        ProgramMaterialTestQuestion::class.java,
        LearningProgramTestAttempt::class.java,
        ProgramMaterialVideoSettings::class.java,
        InteractionOfflineStatistic::class.java,
        MaterialCheckedBean::class.java,
        LearningProgramStatistic::class.java,
        ProgramMaterialQuestionSection::class.java,
        ProgramMaterialLongreadPage::class.java,
        ProgramReview::class.java,
        ProgramOfflineReview::class.java,
        LongreadPageStatistic::class.java,
        LongreadPageOfflineStatistic::class.java,
        ProgramMaterialLongreadLastPageWatch::class.java
    )

    /**
     * Returns null in two cases: no program has that id, or the query throws SQLException.
     */
    fun getLearningProgramName(idLearnProgram: Int): String? {
        return try {
            // Finds the first LearningProgram row whose COLUMN_ID equals the id. If no row
            // matches, queryForFirst yields null and the safe call passes null back. For example,
            // id 7 with no such row returns null.
            getDao<LearningProgram, Any>(LearningProgram::class.java).queryBuilder().where().eq(LearningProgram.COLUMN_ID, idLearnProgram).queryForFirst()?.name
        } catch (e: SQLException) {
            // The exception is printed and then swallowed, so callers never see it.
            e.printStackTrace()
            null
        }
    }
}
