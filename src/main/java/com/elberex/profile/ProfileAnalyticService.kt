/*
 * Sends one named action to the analytics tracker for each way the user reaches favorites: the
 * dashboard widget's name, a widget material, or the profile's button.
 */
package com.elberex.profile

import com.elberex.core.services.analytics.AnalyticTracker
import javax.inject.Inject

/**
 * The profile's analytics actions.
 */
class ProfileAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendStartFavoriteListFromWidgetNameEvent() = tracker.sendAction("dashboard_favorites_name_btn")

    fun sendStartFavoriteScreenFromProfileBtnEvent() = tracker.sendAction("profile_favorites_btn")

    fun sendStartFavoriteMaterialFromWidgetEvent() = tracker.sendAction("dashboard_favorites_material_btn")
}
