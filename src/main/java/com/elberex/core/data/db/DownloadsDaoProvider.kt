/*
 * Supplies the downloads database, named downloads_db, with Download as its only table and its
 * schema version taken from DatabaseVersions.Downloads.
 */
package com.elberex.core.data.db

import android.content.Context

import com.elberex.core.DatabaseVersions
import com.elberex.core.data.beans.Download

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsDaoProvider @Inject constructor(context: Context) :
        BaseDaoProvider(context, "downloads_db", null, DatabaseVersions.Downloads) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(Download::class.java)
    }

}
