/*
 * Gives the pending-deletion table a DAO-backed store. DeleteMaterialsDaoProvider opens a database
 * of its own that holds only the DeleteMaterials table, and DeleteMaterialProvider builds on it,
 * both as singletons.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.beans.DeleteMaterials
import com.elberex.objectstore.DaoExtender
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The files waiting to be deleted.
 */
@Singleton
class DeleteMaterialProvider @Inject constructor(daoProvider: DeleteMaterialsDaoProvider) :
    DaoExtender<Int, DeleteMaterials>(daoProvider, DeleteMaterials::class.java)

/**
 * Raising DatabaseVersions.DeleteMaterials drops and recreates the table, clearing the files
 * waiting to be deleted.
 */
@Singleton
class DeleteMaterialsDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "delete_materials_db", null, DatabaseVersions.DeleteMaterials) {

    override fun getTables(): Array<Class<*>> = arrayOf(DeleteMaterials::class.java)
}
