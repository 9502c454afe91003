/*
 * Opens the info module's database, named info_db, at the version in DatabaseVersions.Info, with
 * null as the base provider's third argument. getTables returns the entity classes stored in it.
 */
package com.elberex.info

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory

/**
 * The info module's database.
 */
class InfoDaoProvider(context: Context) : BaseDaoProvider(context, "info_db", null, DatabaseVersions.Info) {

    /**
     * Lists categories, subcategories and materials together with their statistics, new marks,
     * view dates and the favourite mark, ten classes in all.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(
        InfoCategory::class.java, InfoCategoryStatistic::class.java, InfoSubCategory::class.java,
        InfoMaterial::class.java, InfoMaterialStatistic::class.java, InfoCategoryIsNew::class.java,
        InfoCategoryViewDate::class.java, InfoMaterialIsNew::class.java, InfoMaterialViewDate::class.java,
        InfoMaterialIsFavorite::class.java
    )
}
