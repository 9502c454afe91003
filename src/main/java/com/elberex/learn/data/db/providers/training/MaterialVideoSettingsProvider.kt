package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Where the user stopped each course video; the user's own, so dropped at logout.
 */
@Singleton
class MaterialVideoSettingsProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, MaterialVideoSettings>(daoProvider, MaterialVideoSettings::class.java)

/**
 * The material's id is the primary key, so there is at most one position per material.
 */
@DatabaseTable(tableName = "material_video_settings")
class MaterialVideoSettings {
    /** The material's id. */
    @DatabaseField(id = true)
    var id: Int = 0

    /** The second of the video reached. */
    @DatabaseField
    var position: Int = 0
}
