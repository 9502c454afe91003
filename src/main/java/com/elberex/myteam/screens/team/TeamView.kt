/*
 * Renders the team list for every mode with one row layout. The presenter sets the title through
 * getModeTitle and the rows through setItems, and each row's tap returns to
 * presenter.onComponentClick. Only team mode gets a menu, whose filter and materials items call
 * the presenter. Swipe is enabled. A CodeException shows its own message, and any other failure
 * the network toast.
 */
package com.elberex.myteam.screens.team

import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TeamView : AndroidListView<TeamPresenter, TeamView.TeamAdapter>() {

    override fun getLayoutId() = R.layout.screen_team

    override fun getEmptyViewLayoutId() = R.layout.myteam_empty_view

    override fun isSwipeEnabled() = true

    override fun createAdapter() = TeamAdapter()

    /**
     * Modes other than team return 0 instead of a menu resource.
     */
    override fun getMenuResourceId() = if (presenter.arguments.mode == TeamArguments.Mode.TEAM) R.menu.menu_myteam else 0

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean = when (menuItem?.itemId) {
        // Returning true marks the item as handled. Other items fall through to the base class.
        R.id.filter -> true.also { presenter.onFilterClick() }
        R.id.materials -> true.also { presenter.onMaterialsClick() }
        else -> super.onMenuItemSelected(menuItem)
    }

    fun getModeTitle(arguments: TeamArguments): String = when (arguments.mode) {
        TeamArguments.Mode.TEAM -> context.getString(R.string.myteam_module_title)
        // Employee mode uses the name from the arguments rather than a string resource.
        TeamArguments.Mode.EMPLOYEE -> arguments.userName
        TeamArguments.Mode.MATERIALS -> context.getString(R.string.myteam_materials_title)
        TeamArguments.Mode.FILTER -> context.getString(R.string.myteam_filter_title)
    }

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun showNoNetworkToast() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun showError(t: Throwable) =
        if (t is CodeException) Notifier.notify(root, t.message, Notifier.Length.LONG) else showNoNetworkToast()

    /**
     * Rows of a picture, a title and a line of detail; a tap goes to the presenter.
     */
    inner class TeamAdapter : ComponentAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            object : ComponentHolder(inflateView(parent, R.layout.item_team_row)) {
                private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
                private val title = itemView.findViewById<TextView>(R.id.title)
                private val description = itemView.findViewById<TextView>(R.id.description)

                override fun refreshState(actualData: ComponentData) {
                    // The placeholder is set before the image, so the row's stub drawable is in
                    // place when setImage runs.
                    actualData[ImageErrorComponent::class.java]?.let { image.setPlaceholderRes(it.drawableRes) }
                    image.setImage(actualData[ImageComponent::class.java]?.image)
                    // A missing title or description sets null, which empties a text that a reused
                    // holder showed before.
                    title.text = actualData[TitleComponent::class.java]?.title
                    description.text = actualData[DescriptionComponent::class.java]?.description
                    // The listener is set again on each bind, so a recycled holder reports its
                    // current data.
                    itemView.setOnClickListener { this@TeamView.presenter.onComponentClick(actualData) }
                }
            }
    }
}
