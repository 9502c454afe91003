/*
 * Shows one material's team progress. bindView finds the header widget and wires a UsersAdapter to
 * the list. The presenter then calls setHeader and setUsers with a loaded result, or the toast and
 * error methods on failure. setHeader hides each header part whose value is empty, instead of
 * showing a blank.
 */
package com.elberex.myteam.screens.material_details

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.screens.material_details.adapter.UsersAdapter
import com.elberex.myteam.widgets.PartDescription
import com.elberex.myteam.widgets.TeamDetailsView
import com.elberex.screens.android.screen.base.AndroidView

class MaterialDetailsView : AndroidView<MaterialDetailsPresenter>() {

    private lateinit var header: TeamDetailsView

    /**
     * The getter is public, but the adapter is set only in bindView. Because it is lateinit,
     * reading it before bindView runs throws.
     */
    lateinit var adapter: UsersAdapter
        private set

    override fun getLayoutId() = R.layout.screen_material_details

    override fun bindView(view: View) {
        super.bindView(view)
        header = view.findViewById(R.id.team_details)
        // The adapter hands the presenter on to each row holder it creates.
        adapter = UsersAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified reference is needed because, inside apply, a bare adapter names the
            // RecyclerView's own property.
            adapter = this@MaterialDetailsView.adapter
        }
    }

    /**
     * Left: the pass mark, or for a program how many finished it; right: the attempts allowed.
     */
    fun setHeader(data: HeaderData, type: String) {
        header.setTitle(data.title)
        header.setImagePlaceHolder(ContextCompat.getDrawable(context, data.imageAttr.placeholder))
        if (data.showImage) header.setIcon(data.image) else header.hideImage()
        // A learning program's left label reads as a finished count. Any other type, for example
        // "tests", gets the pass-mark label.
        val scoreTitle = context.getString(if (type == "learning_programs") R.string.myteam_finished_text else R.string.myteam_pass_mark_text)
        // An empty score hides the left part. The right part below follows the same rule for
        // turns.
        if (data.score.isEmpty()) header.hideLeft() else header.setPart(TeamDetailsView.Part.LEFT, PartDescription(data.score, scoreTitle))
        if (data.turns.isEmpty()) header.hideRight()
        else header.setPart(TeamDetailsView.Part.RIGHT, PartDescription(data.turns, context.getString(R.string.myteam_attempts_text)))
        // Without a start date, the date line is hidden.
        data.startDate?.let { header.showMaterialDate(it) } ?: header.hideDate()
    }

    fun setUsers(users: List<MaterialDetailEmployeeBean>) = adapter.setItems(users)

    fun showNoNetworkToast() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun showUnavailableToast() = Notifier.notify(root, R.string.myteam_material_details_unavailable_alert_text, Notifier.Length.LONG)

    /**
     * A CodeException shows its own message. Any other failure is reported as a network problem.
     */
    fun showError(t: Throwable) =
        if (t is CodeException) Notifier.notify(root, t.message, Notifier.Length.LONG) else showNoNetworkToast()
}
