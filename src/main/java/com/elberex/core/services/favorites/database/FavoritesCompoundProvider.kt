package com.elberex.core.services.favorites.database

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.objectstore.DaoExtender
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The favourite marks the server does not have yet (the favourites "statistic").
 */
@Singleton
class FavoritesCompoundProvider @Inject constructor(daoProvider: FavoritesDaoProvider) :
    DaoExtender<String, FavoriteBean>(daoProvider, FavoriteBean::class.java) {

    fun hasStatistic(): Boolean = dao.countOf() > 0

    /** Keeps the mark; a later mark of the same material replaces the earlier one. */
    fun save(bean: FavoriteBean) {
        dao.createOrUpdate(bean)
    }

    fun getStatistic(): List<FavoriteBean> = dao.queryForAll()

    /** Drops the marks the server took, unless the material was marked again since. */
    fun removeSent(sent: List<FavoriteBean>) {
        sent.forEach { bean ->
            val stored = dao.queryForId(bean.key)
            if (stored != null && stored.isFavorite == bean.isFavorite && stored.createdAt == bean.createdAt) {
                dao.deleteById(bean.key)
            }
        }
    }
}

@Singleton
class FavoritesDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "favorites_db", null, DatabaseVersions.Favorites) {

    override fun getTables(): Array<Class<*>> = arrayOf(FavoriteBean::class.java)
}
