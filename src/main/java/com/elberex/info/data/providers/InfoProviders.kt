/*
 * Gives each table of the info module its own typed access, all built on DaoExtender over the
 * database qualified by @InfoDao and all injected. The catalogue, subcategory and material
 * providers add light queries that read only ids and parent ids. The two providers of server
 * statistics count the rows flagged new. The device's own is-new and view-date tables get plain
 * providers with nothing added.
 */
package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

/**
 * The stored catalogues.
 */
class InfoCategoryProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoCategory>(helper, InfoCategory::class.java) {

    /** The stored catalogues with only their ids and update times. */
    val updates: List<InfoCategory>
        get() = dao.queryBuilder().selectColumns("id", "updated_at").query()

    /**
     * Only catalogues whose stored downloadable is non-null appear; a catalogue with no files to
     * keep is left out.
     */
    val downloadableList: List<Downloadable>
        get() = list.mapNotNull { it.downloadable }

    /**
     * Null when no catalogue has this id.
     */
    fun getCategoryName(id: Int): String? = getObject(id)?.title

    /** The catalogue when it is an interactive (HTML) one. */
    fun getInteractive(categoryId: Int): InfoCategory? = getObject(categoryId)?.takeIf { it.html != null }
}

/**
 * The statistics the server sends for each catalogue; the query below uses the column isNew, which
 * ORMLite takes from the field name because no columnName is given.
 */
class InfoCategoryStatisticProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoCategoryStatistic>(helper, InfoCategoryStatistic::class.java) {

    /** How many catalogues the server counts as new. */
    val newCount: Long
        get() = dao.queryBuilder().where().eq("isNew", true).countOf()
}

/**
 * The sections of the catalogues, keyed by their own id.
 */
class InfoSubCategoryProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoSubCategory>(helper, InfoSubCategory::class.java) {

    /** The stored subcategories with only their ids and catalogues. */
    val updates: List<InfoSubCategory>
        get() = dao.queryBuilder().selectColumns("id", "category_id").query()
}

/**
 * The materials, keyed by material id; each row points to its section through subcategoryId.
 */
class InfoMaterialProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoMaterial>(helper, InfoMaterial::class.java) {

    /** The stored materials with only their ids and subcategories. */
    val updates: List<InfoMaterial>
        get() = dao.queryBuilder().selectColumns("id", "subcategoryId").query()
}

/**
 * The statistics the server sends for each material; the new count queries the column isNew, named
 * after the field as for catalogues.
 */
class InfoMaterialStatisticProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoMaterialStatistic>(helper, InfoMaterialStatistic::class.java) {

    /** How many materials the server counts as new. */
    val newCount: Long
        get() = dao.queryBuilder().where().eq("isNew", true).countOf()
}

/**
 * Catalogues opened on the device; a row with the catalogue's id is itself the mark.
 */
class InfoCategoryIsNewProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoCategoryIsNew>(helper, InfoCategoryIsNew::class.java)

/**
 * Opening times of catalogues in seconds that have not been sent yet, one row per catalogue id.
 */
class InfoCategoryViewDateProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoCategoryViewDate>(helper, InfoCategoryViewDate::class.java)

/**
 * Materials opened on the device; a row with the material's id is itself the mark.
 */
class InfoMaterialIsNewProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoMaterialIsNew>(helper, InfoMaterialIsNew::class.java)

/**
 * Opening times of materials in seconds that have not been sent yet, one row per material id.
 */
class InfoMaterialViewDateProvider @Inject constructor(@InfoDao helper: DaoProvider) :
    DaoExtender<Int, InfoMaterialViewDate>(helper, InfoMaterialViewDate::class.java)
