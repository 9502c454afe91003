/*
 * Wraps the DAO for Download rows, keyed by EntityKey, with queries and single-column updates used
 * by the download flow. Each method catches SQLException, prints it, and returns an empty list, a
 * default status or nothing instead. The only exceptions that escape are the non-SQL ones that
 * updateQuality lets through. Object caching is off, so each query builds fresh Download objects
 * that callers may mutate without affecting later reads.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsProvider @Inject @Throws(SQLException::class) constructor(daoProvider: DownloadsDaoProvider) :
    DaoExtender<EntityKey, Download>(daoProvider, Download::class.java) {

    init {
        dao.setObjectCache(false)
    }

    fun getByEntityIds(ids: List<EntityKey>): List<Download> {
        return try {
            val qb = getDao().queryBuilder()
            qb.where().`in`(Download.COLUMN_ID, ids)
            qb.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Rewrites one row by id. A null status leaves the status column as stored, while the
     * downloadable and updatedAt are always written. The delete time is reset to 0, which undoes a
     * prior updateDeleteTimeByIds.
     */
    fun updateDownloads(id: EntityKey, downloadable: Downloadable, status: String?, updatedAt: Long) {
        try {
            val builder = getDao().updateBuilder()
            builder.where().idEq(id)

            status?.let {
                builder.updateColumnValue(Download.COLUMN_DOWNLOAD_STATUS, status)
            }

            builder.updateColumnValue(Download.COLUMN_DOWNLOADABLE, downloadable)
                .updateColumnValue(Download.COLUMN_DELETE_TIME, 0)
                .updateColumnValue(Download.COLUMN_UPDATED_AT, updatedAt)
                .update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Marks every row whose id is in ids as deleted and stamps it with deleteTime;
     * DownloadsHandler later sees that status and restores one from the download service.
     */
    fun updateDeleteTimeByIds(ids: List<EntityKey>, deleteTime: Long) {
        try {
            getDao().updateBuilder().let { builder ->
                builder.where().apply {
                    `in`(Download.COLUMN_ID, ids)
                }
                builder.updateColumnValue(Download.COLUMN_DELETE_TIME, deleteTime)
                    .updateColumnValue(Download.COLUMN_DOWNLOAD_STATUS, Download.STATUS_DELETED)
                    .update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads only the row's downloadable column, sets its quality when it is a QualityDownloadable
     * and writes it back, all inside one batch task. A missing row changes nothing, and a
     * non-quality downloadable is written back unchanged. Only SQLException is caught, so other
     * exceptions from callBatchTasks reach the caller.
     */
    @Throws(Exception::class)
    fun updateQuality(key: EntityKey, quality: String) {
        try {
            getDao().callBatchTasks {
                getDao().queryBuilder().selectColumns(Download.COLUMN_DOWNLOADABLE).let { builder ->
                    builder.where().idEq(key)
                    val download = builder.queryForFirst()
                    download?.let {
                        ((it.downloadable as? QualityDownloadable).apply {
                            this?.quality = quality
                        })
                        getDao().updateBuilder().let { update ->
                            update.where().idEq(key)
                            update.updateColumnValue(Download.COLUMN_DOWNLOADABLE, it.downloadable).update()
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces only the downloadable column, leaving status, delete time and updatedAt as stored.
     */
    fun updateDownloadable(key: EntityKey, downloadable: Downloadable) {
        try {
            getDao().updateBuilder().let { update ->
                update.where().idEq(key)
                update.updateColumnValue(Download.COLUMN_DOWNLOADABLE, downloadable).update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes status as given, so a null clears the column.
     */
    fun updateStatus(key: EntityKey, status: String?) {
        try {
            getDao().updateBuilder().let { update ->
                update.where().idEq(key)
                update.updateColumnValue(Download.COLUMN_DOWNLOAD_STATUS, status).update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when no row has this key but STATUS_NONE when the query fails, so the two cases
     * stay distinguishable.
     */
    fun getStatus(key: EntityKey): String? {
        return try {
            getDao().queryBuilder()
                .selectColumns(Download.COLUMN_DOWNLOAD_STATUS).let { builder ->
                    builder.where().idEq(key)
                    val download = builder.queryForFirst()
                    download?.status
                }
        } catch (e: SQLException) {
            e.printStackTrace()
            Download.STATUS_NONE
        }
    }

    /**
     * Rows whose status column is NULL are not returned either, since an SQL inequality against
     * NULL is never true.
     */
    fun getDownloadsWithoutNone(): MutableList<Download?> {
        return try {
            getDao().queryBuilder().let {
                it.where().ne(Download.COLUMN_DOWNLOAD_STATUS, Download.STATUS_NONE)
                it.query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * Only none, downloaded and need-update rows are excluded, so rows in STATUS_DELETED or any
     * other status are still returned.
     */
    fun getDownloadsInQueue(): MutableList<Download?> {
        return try {
            getDao().queryBuilder().let {
                it.where()
                    .ne(Download.COLUMN_DOWNLOAD_STATUS, Download.STATUS_NONE)
                    .and()
                    .ne(Download.COLUMN_DOWNLOAD_STATUS, Download.STATUS_DOWNLOADED)
                    .and()
                    .ne(Download.COLUMN_DOWNLOAD_STATUS, Download.STATUS_NEED_UPDATE)

                it.query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * Removes every Download row; a failure is only printed.
     */
    fun dropData() {
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
