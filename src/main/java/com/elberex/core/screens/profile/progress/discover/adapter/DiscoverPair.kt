package com.elberex.core.screens.profile.progress.discover.adapter

import com.elberex.core.view.results_widget.WidgetMaterial

/**
 * A video of the discover widget with the redraw of its row, for a like.
 */
class DiscoverPair(val discover: WidgetMaterial, val refresh: (WidgetMaterial) -> Unit)
