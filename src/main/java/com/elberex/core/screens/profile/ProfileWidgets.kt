package com.elberex.core.screens.profile

import com.elberex.core.data.api.Image
import com.elberex.core.view.results_widget.Widget

/**
 * What the dashboard shows: the header and the widgets of its two lists.
 */
class ProfileWidgets(
    val progressWidgets: List<Widget>,
    val dataWidgets: List<Widget>,
    val profile: Profile
) {
    /**
     * The header: the user and their rating or results block ([item]).
     */
    class Profile(val item: Any?, val name: String?, val lastName: String?, val avatar: Image?)
}
