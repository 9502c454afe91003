package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.table.TableUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The learning programs' database as a whole: a module's programs with their sections, materials,
 * pages and statistics, and the results reached on the device that wait to be sent.
 */
@Singleton
class LearningProgramsCompoundProvider @Inject constructor(private val daoProvider: LearnProgramsDaoProvider) {

    private val programs = dao<LearningProgram, Int>()
    private val statistics = dao<LearningProgramStatistic, Int>()
    private val sections = dao<LearningProgramSection, Int>()
    private val materials = dao<LearningProgramMaterial, Int>()
    private val materialStatistics = dao<LearningProgramMaterialStatistic, Int>()
    /**
     * Pages and their statistics are keyed by uuid, the other tables by an Int id.
     */
    private val pages = dao<ProgramMaterialLongreadPage, String>()
    private val pageStatistics = dao<LongreadPageStatistic, String>()
    private val offlinePages = dao<LongreadPageOfflineStatistic, String>()
    private val offlineMaterials = dao<ProgramMaterialOfflineStatistic, Int>()

    /**
     * The element class picks the DAO; the id type is as declared at each use.
     */
    private inline fun <reified T, ID> dao(): Dao<T, ID> = daoProvider.getDao(T::class.java)

    /** The module's stored data, joined (see LearningProgramsDatabase.link). */
    fun getDatabase(moduleId: Int): LearningProgramsDatabase =
        join(programs.queryBuilder().where().eq(LearningProgram.COLUMN_MODULE_ID, SelectArg(moduleId)).query())

    /** The programs with their statistics, sections, materials and pages, joined. */
    private fun join(programs: List<LearningProgram>): LearningProgramsDatabase {
        val ids = programs.map { it.id }
        // Materials come first, because their ids select the material statistics and the pages.
        val materials = materials.queryBuilder().where().`in`(LearningProgramMaterial.COLUMN_PROGRAM_ID, args(ids)).query()
        val materialIds = materials.map { it.id }
        return LearningProgramsDatabase(
            learningPrograms = programs,
            learningProgramStatistics = statistics.queryBuilder().where().`in`(LearningProgramStatistic.COLUMN_ID, args(ids)).query(),
            learningProgramSections = sections.queryBuilder().where().`in`(LearningProgramSection.COLUMN_PROGRAM_ID, args(ids)).query(),
            learningProgramMaterials = materials,
            learningProgramMaterialStatistics = materialStatistics.queryBuilder().where().`in`("id", args(materialIds)).query(),
            longreadPages = pages.queryBuilder().where().`in`(ProgramMaterialLongreadPage.COLUMN_MATERIAL_ID, args(materialIds)).query()
        ).link()
    }

    /**
     * Each value is bound as a query parameter, not written into the SQL text.
     */
    private fun args(values: List<Any>) = values.map { SelectArg(it) }

    /**
     * Puts the module's data from the server in place of the stored: programs gone from the server
     * go with their sections, materials and pages.
     */
    fun save(data: LearningProgramsDatabase, moduleId: Int) {
        // Runs as one transaction: if any step fails, all of it is rolled back and the old data
        // stays.
        TransactionManager.callInTransaction(programs.connectionSource) {
            val old = programs.queryBuilder().where().eq(LearningProgram.COLUMN_MODULE_ID, SelectArg(moduleId)).query().map { it.id }
            if (old.isNotEmpty()) {
                // Material ids are read before the materials are deleted, since the pages are
                // found through them.
                val oldMaterials = materials.queryBuilder().where().`in`(LearningProgramMaterial.COLUMN_PROGRAM_ID, args(old)).query().map { it.id }
                // Children go before their parents: pages, then materials, sections and programs.
                deleteIn(pages, ProgramMaterialLongreadPage.COLUMN_MATERIAL_ID, oldMaterials)
                deleteIn(materials, LearningProgramMaterial.COLUMN_PROGRAM_ID, old)
                deleteIn(sections, LearningProgramSection.COLUMN_PROGRAM_ID, old)
                deleteIn(programs, LearningProgram.COLUMN_ID, old)
            }
            // Rows are matched by id. Statistics are not deleted first, so stored ones absent from
            // data stay.
            data.learningPrograms.forEach { programs.createOrUpdate(it) }
            data.learningProgramStatistics.forEach { statistics.createOrUpdate(it) }
            data.learningProgramSections.forEach { sections.createOrUpdate(it) }
            data.learningProgramMaterials.forEach { materials.createOrUpdate(it) }
            data.learningProgramMaterialStatistics.forEach { materialStatistics.createOrUpdate(it) }
            data.longreadPages.forEach { pages.createOrUpdate(it) }
            data.longreadPageStatistics.forEach { pageStatistics.createOrUpdate(it) }
        }
    }

    private fun <T> deleteIn(dao: Dao<T, *>, column: String, values: List<Any>) {
        // An empty list deletes nothing and builds no IN clause.
        if (values.isEmpty()) return
        dao.deleteBuilder().apply { where().`in`(column, args(values)) }.delete()
    }

    /** The programs of the ids, joined as [getDatabase] joins them. */
    fun getLearningProgramsByIds(vararg ids: Int): List<LearningProgram> =
        join(programs.queryBuilder().where().`in`(LearningProgram.COLUMN_ID, args(ids.toList())).query()).learningPrograms

    /** The program's mark kept until the server's list has it. */
    fun setFavorite(id: Int, isFavorite: Boolean) {
        programs.updateBuilder().apply {
            // Only the mark changes. The next save writes the server's value over it.
            updateColumnValue("isFavorite", SelectArg(isFavorite))
            where().eq(LearningProgram.COLUMN_ID, SelectArg(id))
        }.update()
    }

    fun getMaterial(id: Int): LearningProgramMaterial? = materials.queryForId(id)

    /** A longread's pages in order. */
    fun getPages(materialId: Int): List<ProgramMaterialLongreadPage> =
        pages.queryBuilder().orderBy("page_order", true)
            .where().eq(ProgramMaterialLongreadPage.COLUMN_MATERIAL_ID, SelectArg(materialId)).query()

    /** The uuids of a longread's pages read, whether the server has them yet or not. */
    fun getReadPages(materialId: Int): Set<String> =
        (pageStatistics.queryBuilder().where().eq(LongreadPageStatistic.COLUMN_MATERIAL_ID, SelectArg(materialId)).query() +
            offlinePages.queryBuilder().where().eq(LongreadPageStatistic.COLUMN_MATERIAL_ID, SelectArg(materialId)).query())
            .map { it.uuid }.toSet()

    fun setPageRead(uuid: String, materialId: Int) {
        // Time is in seconds, for example 12_345_678 ms gives 12_345. Reading a page again
        // replaces its stored time.
        offlinePages.createOrUpdate(LongreadPageOfflineStatistic(uuid, materialId, System.currentTimeMillis() / 1000))
    }

    fun setMaterialResult(material: LearningProgramMaterial, status: String) {
        // One pending result per material id; a newer status replaces an older one not yet sent.
        offlineMaterials.createOrUpdate(ProgramMaterialOfflineStatistic(material.id, material.type, status, System.currentTimeMillis() / 1000))
    }

    /** Whether results reached on the device wait to be sent. */
    fun hasChangedStatistic(): Boolean = offlineMaterials.countOf() > 0 || offlinePages.countOf() > 0

    fun getOfflineMaterials(): List<ProgramMaterialOfflineStatistic> = offlineMaterials.queryForAll()

    fun getOfflinePages(): List<LongreadPageOfflineStatistic> = offlinePages.queryForAll()

    /**
     * The server took these results: they become the server's, unless a later result replaced one
     * meanwhile.
     */
    fun removeSent(sentMaterials: List<ProgramMaterialOfflineStatistic>, sentPages: List<LongreadPageOfflineStatistic>) {
        // One transaction, so a result is never left both pending and moved.
        TransactionManager.callInTransaction(programs.connectionSource) {
            sentPages.forEach {
                // A sent read becomes a server statistic and leaves the pending table.
                pageStatistics.createOrUpdate(LongreadPageStatistic(it.uuid, it.materialId, it.updatedAt))
                offlinePages.delete(it)
            }
            sentMaterials.forEach { sent ->
                val statistic = materialStatistics.queryForId(sent.id) ?: LearningProgramMaterialStatistic().apply { id = sent.id }
                // A stored statistic keeps its other fields; only the status and the time change.
                statistic.status = sent.status
                statistic.updatedAt = sent.updatedAt
                materialStatistics.createOrUpdate(statistic)
                // Deleted only if the pending time still equals the sent one. For example, sent at
                // 100 and set again at 105, the row stays to be sent.
                if (offlineMaterials.queryForId(sent.id)?.updatedAt == sent.updatedAt) offlineMaterials.deleteById(sent.id)
            }
        }
    }

    /** New programs and checked materials of all modules, for the drawer. */
    val checkedMaterialsOrNewProgramsCount: Int
        get() = statistics.queryForAll().count { it.isNew } + materialStatistics.queryForAll().count { it.isChecked }

    /**
     * The module's programs the server marks new, and its materials whose check has come.
     */
    fun getCheckedMaterialsOrNewProgramsCount(moduleId: Int): Int {
        // Joins the module's whole data just to count it.
        val data = getDatabase(moduleId)
        return data.learningProgramStatistics.count { it.isNew } + data.learningProgramMaterialStatistics.count { it.isChecked }
    }

    /** Every table of the database emptied. */
    fun deleteAllData() {
        // Clears every table the DAO provider lists, including results not yet sent.
        daoProvider.getTables().forEach { TableUtils.clearTable(programs.connectionSource, it) }
    }

    /** The programs' texts emptied (they come in the user's language); the results stay. */
    fun deleteContentData() {
        // The statistic and pending tables are kept, so results survive while the content is
        // loaded again.
        listOf(programs, sections, materials, pages).forEach { TableUtils.clearTable(it.connectionSource, it.dataClass) }
    }
}
