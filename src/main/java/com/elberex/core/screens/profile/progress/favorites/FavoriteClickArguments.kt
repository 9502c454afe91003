package com.elberex.core.screens.profile.progress.favorites

import com.elberex.core.data.ComponentData

/**
 * A tap on a part ([clickOn], "favorites" for the star) of a favourites widget item.
 */
class FavoriteClickArguments(val clickOn: String, val actualData: ComponentData)
