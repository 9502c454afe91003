package com.elberex.myteam.data.beans

import com.elberex.core.data.api.Image
import com.elberex.core.view.adapters.header_expandable.Status

/**
 * One employee's progress on a material: attempts, [infoLabel] the date of the last activity,
 * [eventStatus] an event's participation status (-1 for none), points of a program.
 */
class MaterialDetailEmployeeBean(
    @JvmField val id: Int,
    @JvmField val status: Status,
    @JvmField val name: String,
    @JvmField val image: Image?,
    @JvmField val order: Int,
    @JvmField val turnsCount: Int,
    @JvmField val currentTurn: Int,
    @JvmField val infoLabel: String?,
    @JvmField val active: Long,
    @JvmField val timer: Int,
    @JvmField val eventStatus: Int,
    @JvmField val materialType: String,
    @JvmField val isChecked: Boolean,
    @JvmField val isChecking: Boolean,
    @JvmField val percent: Int,
    @JvmField val currentPoints: Int,
    @JvmField val maxPoints: Int
)
