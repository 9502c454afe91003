package com.elberex.core.screens.profile.progress.month_focus.adapter

/**
 * What a month-focus tap carries: the material's type ("info", "discover", ...).
 */
open class PairData(val entityType: String)
