/*
 * Android view for the program-details screen. It binds the materials list to an adapter that
 * sends clicks to the presenter, and wires the floating action button and the sync menu item to
 * presenter callbacks. It exposes setters the presenter calls to fill the header and the list.
 * Progress is shown by swapping a placeholder for the list rather than by a spinner, and each
 * setter looks its widgets up by id in root on every call.
 */
package com.elberex.myteam.screens.program_details

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.api.Image
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MyTeamProgramDetailsView : AndroidView<MyTeamProgramDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_user_program_details

    override fun getMenuResourceId() = R.menu.menu_sync

    /**
     * Set in bindView; calling setData before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LearningProgramMaterialsAdapter

    /**
     * Supplies the caption shown next to the progress value.
     */
    private val stringProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(MyTeamStringProvider::class.java)

    private val deepLinkHandler: DeepLinkHandler = BaseApp
            .getApplication()
            .assembly
            .getInstance(DeepLinkHandler::class.java)

    override fun bindView(view: View) {
        // The presenter is the adapter's click listener, so item taps reach onComponentClick.
        adapter = LearningProgramMaterialsAdapter(presenter)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        // The button is looked up in root, not in the view passed in, and it starts the reward
        // flow.
        root.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onAssignRewardClick()
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Only the sync item is handled here, and it triggers a reload; other items fall through
        // to super.
        return if (menuItem?.itemId == R.id.sync) {
            presenter.onRefreshClick()
            true
        } else {
            super.onMenuItemSelected(menuItem)
        }
    }

    fun setTitleHeader(title: String) {
        root.findViewById<TextView>(R.id.title).text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.items = list
    }

    fun setProgress(progress: String) {
        root.findViewById<TextView>(R.id.left_count).text = progress
        // The caption is set together with the value, so it appears only once progress is known.
        root.findViewById<TextView>(R.id.left_text).text = stringProvider.getLearningProgramPassedText()
    }

    fun setImage(image: Image?) {
        // The image view is made visible on each call, and the placeholder is set before the image
        // is applied, including when the image is null.
        root.findViewById<ElberexImageComponentView>(R.id.image).visibility = View.VISIBLE
        root.findViewById<ElberexImageComponentView>(R.id.image)
                .setPlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component))
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(image)
    }

    fun setDescription(description: String) {
        // An empty description hides the view with GONE, so it takes up no space; otherwise the
        // text is set and the view is shown.
        if (description.isNotEmpty()) {
            root.findViewById<TextView>(R.id.last_active_date).text = description
            root.findViewById<TextView>(R.id.last_active_date).visibility = View.VISIBLE
        } else {
            root.findViewById<TextView>(R.id.last_active_date).visibility = View.GONE
        }
    }

    fun showNoNetworkToast() {
        Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    fun showNotPassedTestToast() {
        Notifier.notify(
                root,
                R.string.myteam_test_no_finish_alert_text,
                Notifier.Length.LONG
        )
    }

    fun showUnavailableSeeToast() {
        Notifier.notify(
                root,
                R.string.myteam_material_details_unavailable_alert_text,
                Notifier.Length.LONG
        )
    }

    fun showFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).show()
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).hide()
    }

    /**
     * The placeholder and the list are never visible together; this pair is also the loading
     * state.
     */
    fun showPlaceholder() {
        root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_list).visibility = View.GONE
    }

    fun hidePlaceholder() {
        root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
    }

    /**
     * Loading is represented by showing the placeholder in place of the list.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    /**
     * Restores the list once loading ends, whether the request succeeded or failed.
     */
    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showMaterialUnsupportedToast() {
        Notifier.notify(
            root,
            R.string.common_material_details_not_available_error_text,
            Notifier.Length.LONG
        )
    }
}
