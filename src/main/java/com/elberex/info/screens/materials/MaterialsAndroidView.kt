/*
 * The view reads the presenter's mode to choose its swipe, search field and menu, and the
 * presenter calls back into it to fill the rows, open a link or report a failed reload. The mode
 * must be set on the presenter before the view binds, as the screens do in their constructors.
 */
package com.elberex.info.screens.materials

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import com.elberex.core.data.ComponentData
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.screens.android.screen.list.AndroidListView

/**
 * The list of an info list screen, pulled down to reload; the search screen has a search field
 * above it.
 */
class MaterialsAndroidView : AndroidListView<MaterialsPresenter, MaterialComponentAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_materials

    override fun getEmptyViewLayoutId(): Int = R.layout.info_empty_list

    /**
     * Swipe reload is on in catalogue mode only; search, favourites, screenshots and the empty
     * list turn it off.
     */
    override fun isSwipeEnabled(): Boolean = presenter.mode == MaterialsPresenter.Mode.CATALOGUE

    override fun createAdapter() = MaterialComponentAdapter(presenter, presenter)

    override fun bindView(view: View) {
        super.bindView(view)
        if (presenter.mode == MaterialsPresenter.Mode.SEARCH) {
            view.findViewById<EditText>(R.id.search).apply {
                visibility = View.VISIBLE
                // Each edit hands the whole text to the presenter, which stores it and filters the
                // list again.
                doAfterTextChanged { presenter.onSearch(it.toString()) }
            }
        }
    }

    /**
     * 0 means no menu. In catalogue mode, categoryId 0 (the list of catalogues) gets the
     * catalogues menu, and for example categoryId 5 gets the materials menu.
     */
    override fun getMenuResourceId(): Int =
        if (presenter.mode != MaterialsPresenter.Mode.CATALOGUE) 0
        else if (presenter.arguments.categoryId == 0) R.menu.menu_info_catalogues else R.menu.menu_info_materials

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = presenter.onMenuItem(menuItem.itemId)

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun openLink(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun showLoadError() = Toast.makeText(context, R.string.info_load_error, Toast.LENGTH_LONG).show()
}
