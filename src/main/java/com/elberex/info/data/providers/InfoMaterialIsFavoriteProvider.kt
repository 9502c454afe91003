/*
 * Stores a favourite flag for each material through the DAO extension keyed by Int id. add wraps
 * the id and flag in an InfoMaterialIsFavorite and passes it to addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider

import javax.inject.Inject

class InfoMaterialIsFavoriteProvider @Inject constructor(@InfoDao helper: DaoProvider)
    : DaoExtender<Int, InfoMaterialIsFavorite>(helper, InfoMaterialIsFavorite::class.java) {

    fun add(id: Int, value: Boolean) {
        addObject(InfoMaterialIsFavorite(id, value))
    }
}
