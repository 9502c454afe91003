/*
 * Binds one material list item's data to the child views of the layout named by getViewLayoutId,
 * as the hooks of AbstractMaterialComponentView. Each hook looks up its child by id on every call
 * and caches nothing, so every id used here must exist in that layout. Badges share one
 * status_container: clearStatusContainer empties it, while addBadgeToContainer and
 * setPassageStatus only append to it. The hooks for header, placeholder, favorite and likes do
 * nothing in this list form.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent

class MaterialListItemComponentView : AbstractMaterialComponentView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun getViewLayoutId(): Int {
        return R.layout.material_list_item_view_ds
    }

    /**
     * Both the normal and the wide image get the same alpha, so the item looks dimmed the same way
     * whichever image is showing.
     */
    override fun setAlphaImage(alpha: Float) {
        findViewById<ElberexImageComponentView>(R.id.image).alpha = alpha
        findViewById<ElberexImageComponentView>(R.id.image_wide).alpha = alpha
    }

    override fun setHeader(componentData: ComponentData) {
    }

    override fun setTitleView(visibility: Int, text: String) {
        findViewById<TextView>(R.id.title).visibility = visibility
        findViewById<TextView>(R.id.title).text = text
    }

    override fun setInfoView(visibility: Int, text: String) {
        findViewById<TextView>(R.id.info).visibility = visibility
        findViewById<TextView>(R.id.info).text = text
    }

    /**
     * The marker shows when either the tags hold NEW or the component data holds
     * IsCheckedComponent. Otherwise it is set to GONE, not INVISIBLE, so it takes no space in the
     * row.
     */
    override fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData) {
        if (tags.contains(StatusMaterial.NEW) || componentData.contains(IsCheckedComponent)) {
            findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.is_new).visibility = View.GONE
        }
    }

    override fun clearStatusContainer() {
        findViewById<LinearLayout>(R.id.status_container).removeAllViews()
    }

    override fun addBadgeToContainer(view: View) {
        findViewById<LinearLayout>(R.id.status_container).addView(view)
    }

    /**
     * The max is set before the progress because ProgressBar clamps progress to its current max.
     * With an old max of 100 and a call with progress 150 and max 200, setting progress first
     * would clip it to 100.
     */
    override fun setStateProgressBar(visibility: Int, progress: Int, max: Int) {
        findViewById<ProgressBar>(R.id.progress_materials_bar).visibility = visibility
        findViewById<ProgressBar>(R.id.progress_materials_bar).max = max
        findViewById<ProgressBar>(R.id.progress_materials_bar).progress = progress
    }

    override fun getBadgeContainer(): ViewGroup {
        return findViewById<LinearLayout>(R.id.status_container)
    }

    override fun setPlaceholder(placeholder: Int) {
    }

    /**
     * Appends one success or wrong badge to whatever status_container already holds, without
     * clearing it first. It then dims both images to ALPHA_20.
     */
    override fun setPassageStatus(success: Boolean) {
        val layoutId = if (success) {
            R.layout.status_indicator_success
        } else {
            R.layout.status_indicator_wrong
        }
        findViewById<LinearLayout>(R.id.status_container).addView(inflateBadge(layoutId))
        setAlphaImage(ElberexImageComponentView.ALPHA_20)
    }

    /**
     * Every dot in the text becomes a comma, so "4.5" is shown as "4,5". The star at the start
     * edge is filled when isScoreMarked is true and empty otherwise.
     */
    override fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean) {
        findViewById<TextView>(R.id.average_mark).visibility = visibility
        findViewById<TextView>(R.id.average_mark).text = text.replace(".", ",")
        when (isScoreMarked) {
            true -> {
                findViewById<TextView>(R.id.average_mark)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
            }
            false -> {
                findViewById<TextView>(R.id.average_mark)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_empty, 0, 0, 0)
            }
        }
    }

    override fun setIsFavorite(componentData: ComponentData) {
    }

    override fun setLikes(componentData: ComponentData) {
    }

    override fun hideWideImage() {
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.GONE
    }

    override fun setImage(imageRes: Image?) {
        findViewById<ElberexImageComponentView>(R.id.image).setImage(imageRes)
    }

    /**
     * Setting a wide image also makes it visible. hideWideImage only undoes the visibility and
     * leaves the image set.
     */
    override fun setWideImage(image: Image?) {
        findViewById<ElberexImageComponentView>(R.id.image_wide).setImage(image)
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
    }

    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        findViewById<ElberexImageComponentView>(R.id.image).setStyle(style)
    }
}
