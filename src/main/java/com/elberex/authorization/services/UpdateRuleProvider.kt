package com.elberex.authorization.services

import com.elberex.core.di.annotations.IsAppFromMarket
import javax.inject.Inject

/**
 * An app installed from a market is updated by the market; any other install asks the server.
 */
class UpdateRuleProvider @Inject constructor(@IsAppFromMarket private val isAppFromMarket: Boolean) {

    /**
     * Any other installer, or none at all, gives SHOULD_UPDATE.
     */
    fun get(): UpdateRule = if (isAppFromMarket) UpdateRule.SHOULD_NOT_UPDATE else UpdateRule.SHOULD_UPDATE
}
