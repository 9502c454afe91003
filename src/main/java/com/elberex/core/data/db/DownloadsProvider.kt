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

    /**
     * With the object cache off, each query returns fresh objects, so updates made through
     * updateBuilder are seen on the next read.
     */
    init {
        dao.setObjectCache(false)
    }

    /**
     * An SQLException gives an empty list, so callers treat every id as new.
     */
    fun getByEntityIds(ids: List<EntityKey>): List<Download> {
        return try {
            val qb = getDao().queryBuilder()
            qb.where().`in`("id", ids)
            qb.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun updateDownloads(id: EntityKey, downloadable: Downloadable, status: String?, updateAt: Long) {
        try {
            val builder = getDao().updateBuilder()
            builder.where().idEq(id)

            // A null status leaves download_status as it was; every call still rewrites the
            // payload, resets delete_time to 0 and sets updated_at.
            status?.let {
                builder.updateColumnValue("download_status", status)
            }

            builder.updateColumnValue("downloadable", downloadable)
                .updateColumnValue("delete_time", 0)
                .updateColumnValue("updated_at", updateAt)
                .update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateDeleteTimeByIds(ids: List<EntityKey>, deleteTime: Long) {
        try {
            getDao().updateBuilder().let { builder ->
                builder.where().apply {
                    `in`("id", ids)
                }
                builder.updateColumnValue("delete_time", deleteTime)
                    .updateColumnValue("download_status", "deleted")
                    .update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    @Throws(Exception::class)
    fun updateQuality(key: EntityKey, quality: String) {
        try {
            // The read and the write-back run as one batch, so the row is not changed between
            // them.
            getDao().callBatchTasks {
                // Only the downloadable column is loaded, so the row's other fields are not filled
                // in here.
                getDao().queryBuilder().selectColumns("downloadable").let { builder ->
                    builder.where().idEq(key)
                    val download = builder.queryForFirst()
                    // A missing row or a downloadable that isn't a QualityDownloadable is still
                    // written back; in the second case it is stored unchanged.
                    download?.let {
                        ((it.downloadable as? QualityDownloadable).apply {
                            this?.quality = quality
                        })
                        getDao().updateBuilder().let { update ->
                            update.where().idEq(key)
                            update.updateColumnValue("downloadable", it.downloadable).update()
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateDownloadable(key: EntityKey, downloadable: Downloadable) {
        try {
            getDao().updateBuilder().let { update ->
                update.where().idEq(key)
                update.updateColumnValue("downloadable", downloadable).update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateStatus(key: EntityKey, status: String?) {
        try {
            getDao().updateBuilder().let { update ->
                update.where().idEq(key)
                update.updateColumnValue("download_status", status).update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when no row matches and "none" when the query fails.
     */
    fun getStatus(key: EntityKey): String? {
        return try {
            getDao().queryBuilder()
                .selectColumns("download_status").let { builder ->
                    builder.where().idEq(key)
                    val download = builder.queryForFirst()
                    download?.status
                }
        } catch (e: SQLException) {
            e.printStackTrace()
            "none"
        }
    }

    fun getDownloadsWithoutNone(): MutableList<Download?> {
        return try {
            getDao().queryBuilder().let {
                it.where().ne("download_status", "none")
                it.query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * In queue means any status other than "none", "download" and "need_update".
     */
    fun getDownloadsInQueue(): MutableList<Download?> {
        return try {
            getDao().queryBuilder().let {
                it.where()
                    .ne("download_status", "none")
                    .and()
                    .ne("download_status", "download")
                    .and()
                    .ne("download_status", "need_update")

                it.query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    fun dropData() {
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
