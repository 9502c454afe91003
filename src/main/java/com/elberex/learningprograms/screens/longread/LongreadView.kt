/*
 * Renders one longread page from the component data the presenter builds. It forwards the button
 * and the contents menu item to the presenter. setPage fills each text view from its component and
 * hides any left empty, loads the page file's URL into a WebView, and sets the button's text.
 */
package com.elberex.learningprograms.screens.longread

import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

/**
 * A longread page: where it stands among the pages, the next one's title, its own title and date,
 * its text (the page's file) and the button.
 */
class LongreadView @Inject constructor() : AndroidView<LongreadPresenter>() {

    override fun getLayoutId() = R.layout.screen_longread

    override fun getMenuResourceId() = R.menu.menu_longread

    override fun bindView(view: View) {
        view.findViewById<Button>(R.id.button).setOnClickListener { presenter.onButtonClick() }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Other menu items go to the base class; the contents item is handled here and reported as
        // consumed by returning true.
        if (menuItem.itemId != R.id.longread_contents) return super.onMenuItemSelected(menuItem)
        presenter.onContentsClick()
        return true
    }

    fun setPage(page: ComponentData) {
        text(R.id.tag, page[TagComponent::class.java]?.tag)
        text(R.id.info, page[InfoComponent::class.java]?.info)
        text(R.id.title, page[TitleComponent::class.java]?.title)
        // The timestamp is in seconds and Date takes milliseconds, hence the factor of 1000: 1,000
        // seconds become 1,000,000 ms. The date is formatted in the default locale's date style.
        text(R.id.date, page[TimestampComponent::class.java]?.let { DateFormat.getDateInstance().format(Date(it.time * 1000)) })
        // When the page has no file URL, the WebView keeps whatever it showed before.
        page[ApiFileComponent::class.java]?.file?.url?.let { root.findViewById<WebView>(R.id.content).loadUrl(it) }
        // A missing ButtonComponent leaves the button with no text.
        root.findViewById<Button>(R.id.button).text = page[ButtonComponent::class.java]?.text
    }

    /**
     * Shared by the four text fields: null or empty text hides the view, so it takes no space.
     */
    private fun text(id: Int, text: String?) {
        root.findViewById<TextView>(id).apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
