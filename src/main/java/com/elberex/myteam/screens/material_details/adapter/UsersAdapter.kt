/*
 * Keeps the employee list of the material details screen. It builds one UserItemHolder per row
 * from item_myteam_user and gives each holder the presenter.
 */
package com.elberex.myteam.screens.material_details.adapter

import android.view.ViewGroup
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.screens.material_details.MaterialDetailsPresenter
import com.elberex.screens.android.screen.list.ListAdapter

/**
 * The employees' rows of a material's team progress.
 */
class UsersAdapter(presenter: MaterialDetailsPresenter) : ListAdapter<MaterialDetailsPresenter, Any, UserItemHolder>(presenter) {

    private var users: List<MaterialDetailEmployeeBean> = emptyList()

    /**
     * Replaces the list and redraws all rows, so the earlier list is dropped.
     */
    fun setItems(users: List<MaterialDetailEmployeeBean>) {
        this.users = users
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any = users[position]

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: MaterialDetailsPresenter) =
        UserItemHolder(inflateView(parent, R.layout.item_myteam_user), presenter)
}
