/*
 * Inflates a fixed layout into itself and keeps its child views. setMaterial then fills them from
 * a MaterialDataDs and shows each part only when it has data. The image calls choose between the
 * wide and small image views, so exactly one of them is visible after each call. The placeholder
 * calls pass a resource to one or both of those views.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.elberex.core.R
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.api.Image

/**
 * A material card drawn from [MaterialDataDs]: a wide picture or a small image, the name, the
 * progress text, the first status, the badges, the progress bar and a video's counters.
 */
class MaterialComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageWide: ElberexImageComponentView
    private val image: ElberexImageComponentView
    private val title: TextView
    private val info: TextView
    private val status: StatusTextView
    private val badges: LinearLayout
    private val progress: ProgressBar
    private val videoInfo: TextView

    init {
        // Attaching to this FrameLayout makes the layout's views its children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.material_component_view, this, true)
        imageWide = findViewById(R.id.image_wide)
        image = findViewById(R.id.image)
        title = findViewById(R.id.title)
        info = findViewById(R.id.info)
        status = findViewById(R.id.status)
        badges = findViewById(R.id.status_container)
        progress = findViewById(R.id.progress_materials_bar)
        videoInfo = findViewById(R.id.video_info)
    }

    fun setMaterial(material: MaterialDataDs) {
        title.text = material.name
        // progressDescription wins unless it is null or empty, and description is the fallback.
        // For example, progressDescription "" with description "Quiz" shows "Quiz".
        val infoText = material.progressDescription?.takeIf { it.isNotEmpty() } ?: material.description
        info.text = infoText
        info.visibility = if (infoText.isEmpty()) View.GONE else View.VISIBLE

        // Only the first status is shown. With an empty list NONE is set, but the view is hidden
        // two lines below.
        status.status = material.status.firstOrNull() ?: StatusMaterial.NONE
        status.invalidateText(IsFeminitiveComponent in material.metaComponents)
        status.visibility = if (material.status.isEmpty()) View.GONE else View.VISIBLE

        // Cleared first because setMaterial may run again on the same card, and earlier badges
        // would otherwise pile up.
        badges.removeAllViews()
        if (IsNecessarilyComponent in material.metaComponents) addBadge(R.layout.status_flag_necesserily_view)
        if (InRatingComponent in material.metaComponents) addBadge(R.layout.status_flag_rating_view)

        val materialProgress = material.materialProgress
        // The bar is shown only when progress is above zero. Its max and progress are still copied
        // whenever a progress object exists, so a later show has current values.
        progress.visibility = if (materialProgress != null && materialProgress.progress > 0) View.VISIBLE else View.GONE
        materialProgress?.let {
            progress.max = it.max
            progress.progress = it.progress
        }

        videoInfo.visibility = if (material.videoData == null) View.GONE else View.VISIBLE
        material.videoData?.let {
            // The counters fill the string resource in order: views, then likes.
            videoInfo.text = context.getString(R.string.common_video_views_likes_text, it.quantityVideoViews, it.quantityVideoLikes)
        }
    }

    private fun addBadge(layout: Int) {
        // Inflated with badges as parent so the badge gets that container's layout params, but not
        // attached until addView.
        badges.addView(LayoutInflater.from(context).inflate(layout, badges, false))
    }

    /**
     * The placeholder of both images; setPlaceholderWide then changes the wide one's.
     */
    fun setPlaceholder(@DrawableRes placeholder: Int) {
        image.setPlaceholderRes(placeholder)
        imageWide.setPlaceholderRes(placeholder)
    }

    fun setPlaceholderWide(@DrawableRes placeholder: Int) {
        imageWide.setPlaceholderRes(placeholder)
    }

    /**
     * Shows the picture wide across the card, in place of the small image.
     */
    fun setWideImage(image: Image?) {
        // Both visibilities are set on each call, so switching from the small image to the wide
        // one leaves no stale view showing.
        imageWide.visibility = View.VISIBLE
        this.image.visibility = View.GONE
        imageWide.setImage(image)
    }

    /**
     * Shows the picture in the wide or in the small image view, hiding the other one.
     */
    fun setImage(image: Image?, isWide: Boolean) {
        if (isWide) {
            setWideImage(image)
        } else {
            imageWide.visibility = View.GONE
            this.image.visibility = View.VISIBLE
            this.image.setImage(image)
        }
    }
}
