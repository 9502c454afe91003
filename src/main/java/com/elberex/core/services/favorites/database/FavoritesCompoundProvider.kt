package com.elberex.core.services.favorites.database

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.objectstore.DaoExtender
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The favourite marks made on the device; those the server does not have yet are the favourites
 * "statistic".
 */
@Singleton
class FavoritesCompoundProvider @Inject constructor(daoProvider: FavoritesDaoProvider) :
    DaoExtender<String, FavoriteBean>(daoProvider, FavoriteBean::class.java) {

    /**
     * Zero means no mark waits and the sync has nothing to send.
     */
    fun hasStatistic(): Boolean = dao.queryBuilder().where().eq("sent", false).countOf() > 0

    /** Keeps the mark; a later mark of the same material replaces the earlier one. */
    fun save(bean: FavoriteBean) {
        // By key, the newer mark replaces the row, and its sent flag, false on a new bean, makes
        // it wait again.
        dao.createOrUpdate(bean)
    }

    fun getStatistic(): List<FavoriteBean> = dao.queryForEq("sent", false)

    /** Marks as sent the marks the server took, unless the material was marked again since. */
    fun removeSent(sent: List<FavoriteBean>) {
        sent.forEach { bean ->
            val stored = dao.queryForId(bean.key)
            // A mark changed during the send differs in createdAt or isFavorite and stays unsent
            // for the next send.
            if (stored != null && stored.isFavorite == bean.isFavorite && stored.createdAt == bean.createdAt) {
                stored.sent = true
                dao.update(stored)
            }
        }
    }

    /** The materials of the type among the ids that are marked as favourite. */
    fun getFavorites(entityType: String, ids: List<Int>): List<FavoriteBean> =
        if (ids.isEmpty()) emptyList()
        else dao.queryBuilder().where().eq("entityType", entityType).and().`in`("entityId", ids)
            .and().eq("isFavorite", true).query()
}

/**
 * The favourites live in a database file of their own, versioned by DatabaseVersions.Favorites.
 */
@Singleton
class FavoritesDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "favorites_db", null, DatabaseVersions.Favorites) {

    override fun getTables(): Array<Class<*>> = arrayOf(FavoriteBean::class.java)
}
