/*
 * Renders the profile dashboard and passes user input to the presenter. bindView must run before
 * any show method. It creates the two widget adapters, builds two tabs whose position decides
 * which list is visible, and wires sync, messages and pull-to-refresh to the presenter. A single
 * header text view serves as the rating, results or empty-rating block. It is shown when given
 * text and hidden when the text is null. The placeholder, error and sync-error views fade in and
 * out, and errors are reported through Notifier.
 */
package com.elberex.profile.screens.profile

import android.view.HapticFeedbackConstants
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.core.data.api.Image
import com.elberex.core.getModuleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.progress.ProfileProgressAdapter
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.downloads
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import javax.inject.Inject

/**
 * The dashboard: the user's header with the rating or results block, the unsent-progress banner
 * and two tabs of widgets, the progress and the user's data.
 */
class UserProfileMainView @Inject constructor(
    private val moduleDescriptionProvider: ModuleDescriptionProvider,
    @IsTablet private val isTablet: Boolean
) : AndroidView<ProfileMainPresenter>() {

    /**
     * Both adapters are assigned in bindView; a show method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressAdapter: ProfileProgressAdapter
    private lateinit var dataAdapter: ProfileProgressAdapter
    private lateinit var tabs: TabLayout

    override fun getLayoutId() = R.layout.screen_profile_main

    override fun getTitle(): String? = getModuleTitle()

    override fun getMenuResourceId() = R.menu.menu_profile

    override fun bindView(view: View) {
        progressAdapter = bindList(view.findViewById(R.id.progress_list))
        dataAdapter = bindList(view.findViewById(R.id.data_list))
        tabs = view.findViewById(R.id.tabs)
        tabs.addTab(tabs.newTab().setText(R.string.profile_progress_tab))
        tabs.addTab(tabs.newTab().setText(R.string.profile_data_tab))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = selectList(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // The first tab is already selected by the time the listener is added, so the matching
        // list visibility is set by hand here.
        selectList(0)
        view.findViewById<View>(R.id.sync).setOnClickListener { presenter.onSyncClick() }
        view.findViewById<View>(R.id.messages).setOnClickListener { presenter.onMessagesClick() }
        view.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).setOnRefreshListener { presenter.refresh() }
    }

    /**
     * Each list gets its own adapter, built from the same provider, presenter and tablet flag,
     * plus a vertical LinearLayoutManager.
     */
    private fun bindList(list: RecyclerView) = ProfileProgressAdapter(moduleDescriptionProvider, presenter, isTablet).also {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = it
    }

    private fun selectList(position: Int) {
        // Position 0 shows the progress list and position 1 the data list; any other position
        // hides both.
        root.findViewById<View>(R.id.progress_list).visibility = if (position == 0) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.data_list).visibility = if (position == 1) View.VISIBLE else View.GONE
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        // The downloads menu item reuses the widget-click path, passing the downloads widget and
        // null for both extra arguments.
        R.id.downloads -> { presenter.onWidgetClick(downloads, null, null); true }
        R.id.support_email -> { presenter.onSupportEmailClick(); true }
        R.id.support_phone -> { presenter.onSupportPhoneClick(); true }
        else -> false
    }

    /**
     * An out-of-range index finds no tab and selects nothing; selecting a different tab switches
     * the list through the listener set in bindView.
     */
    fun showTab(value: Int) = tabs.getTabAt(value)?.select()

    fun showProgress(widgets: List<Widget>) {
        progressAdapter.items = widgets
    }

    fun showProfileData(widgets: List<Widget>) {
        dataAdapter.items = widgets
    }

    fun setUserName(name: String?, lastName: String?) {
        // Null parts are dropped, so a missing last name gives just the first name with no
        // trailing space.
        root.findViewById<TextView>(R.id.name).text = listOfNotNull(name, lastName).joinToString(" ")
    }

    fun setUserAvatar(avatar: Image?) = root.findViewById<ElberexImageComponentView>(R.id.avatar).setImage(avatar)

    fun hideRating() = showBlock(null)

    @Suppress("UNUSED_PARAMETER")
    fun showRating(id: Int, place: Int, points: Int) = showBlock(
        context.getString(R.string.profile_rating_block_text, place, context.quantityString(R.plurals.achievements_scores, points, points))
    )

    @Suppress("UNUSED_PARAMETER")
    fun showMaterials(percent: Int, count: Int, showResultsList: Boolean) =
        showBlock(context.getString(R.string.profile_results_block_text, percent, count))

    fun showEmptyRating() = showBlock(context.getString(R.string.profile_rating_empty_text))

    /**
     * Text and visibility are set together, so a hidden block never keeps stale text.
     */
    private fun showBlock(text: String?) = root.findViewById<TextView>(R.id.rating).apply {
        this.text = text
        visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun setNewMessagesCount(count: Int) {
        // The count is formatted into the label as is; a zero count is written too.
        root.findViewById<TextView>(R.id.messages).text = context.getString(R.string.profile_messages_text, count)
    }

    fun showPlaceholder() = fadeIn(root.findViewById(R.id.placeholder))

    fun hidePlaceholder() = fadeOut(root.findViewById(R.id.placeholder))

    fun hideRefreshing() {
        // Only stops the spinner; the refresh itself starts through presenter.refresh, from the
        // listener set in bindView.
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isRefreshing = false
    }

    fun hideErrorMessage() = fadeOut(root.findViewById(R.id.error))

    fun showSyncError() = fadeIn(root.findViewById(R.id.sync_error))

    fun hideSyncError() = fadeOut(root.findViewById(R.id.sync_error))

    fun showNoNetworkToast() = Notifier.notify(root, R.string.common_error_no_internet, Notifier.Length.LONG)

    fun showToastErrorOffline() = showNoNetworkToast()

    fun showError(error: Throwable) {
        // A CodeException shows its own message; any other error is reported as having no internet
        // connection.
        if (error is CodeException) Notifier.notify(root, error.message, Notifier.Length.LONG) else showNoNetworkToast()
    }


    /**
     * A short buzz for a tap that changes something at once.
     */
    fun trigger() {
        // Uses the standard key-press haptic constant; whether the device actually vibrates
        // depends on the view's and the system's haptic settings.
        root.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
