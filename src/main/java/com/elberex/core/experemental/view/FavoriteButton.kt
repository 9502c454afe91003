/*
 * Leaf element that inflates the favorite button layout and sets nothing else.
 */
package com.elberex.core.experemental.view

import com.elberex.core.R

class FavoriteButton : InflatableViewDsl(R.layout.dsl_favorite_button)
