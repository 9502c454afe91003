package com.elberex.core.data.beans

import java.io.Serializable

/**
 * Names a material across modules: its type and its id within that type.
 */
data class EntityKey(
    val entityType: String,
    val entityId: Int
) : Serializable
