/*
 * An abstract FrameLayout that binds a ComponentData, whose data map is keyed by component class,
 * to a layout supplied by a subclass. setMaterial is the entry point. It resets the image alpha,
 * then fills title, info, status, score, header, image, likes and favorite, in that order. Each
 * step looks up its component by class and passes visibility, text or images to an abstract setter
 * that the subclass implements. A missing component usually leads to GONE or empty text.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent

abstract class AbstractMaterialComponentView : FrameLayout {

    // The context-only constructor does not inflate the layout.
    constructor(context: Context) : super(context)

    /**
     * Constructors that receive attributes call init, so getViewLayoutId must already return a
     * usable layout id during construction.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    abstract fun getViewLayoutId(): Int

    abstract fun getBadgeContainer(): ViewGroup

    abstract fun clearStatusContainer()

    /**
     * Inflates the subclass layout without a parent and adds it as a child. Each call adds another
     * copy of the layout.
     */
    fun init() {
        addView(inflate(context, getViewLayoutId(), null))
    }

    /**
     * Alpha is reset before anything else, so a dimmed image from an earlier binding does not
     * carry over.
     */
    fun setMaterial(componentData: ComponentData) {
        setAlphaImage(ElberexImageComponentView.ALPHA_100)
        setTitle(componentData)
        setInfo(componentData)
        setStatus(componentData)
        setAverageMark(componentData)
        setHeader(componentData)
        setImage(componentData)
        setLikes(componentData)
        setIsFavorite(componentData)
    }

    fun setTitle(componentData: ComponentData) {
        // Visibility depends only on whether a DescriptionComponent is present. The text falls
        // back to an empty string.
        val isTitleVisible = componentData.data[DescriptionComponent::class.java] is DescriptionComponent
        val description = (componentData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
        setTitleView(if (isTitleVisible) View.VISIBLE else View.GONE, description)
    }

    abstract fun setTitleView(visibility: Int, text: String)

    /**
     * Hides or shows the bar with progress 0 of max 0.
     */
    fun setStateProgressBar(visibility: Int) {
        setStateProgressBar(visibility, 0, 0)
    }

    abstract fun setStateProgressBar(visibility: Int, progress: Int, max: Int)

    /**
     * Passing the badge container with attachToRoot false gives the badge that parent's layout
     * params without attaching it. The caller adds it through addBadgeToContainer.
     */
    protected fun inflateBadge(layoutId: Int): View = LayoutInflater
        .from(context)
        .inflate(layoutId, getBadgeContainer(), false)

    fun setInfo(componentData: ComponentData) {
        val isInfoVisible = componentData.data[InfoComponent::class.java] is InfoComponent
        val info = (componentData.data[InfoComponent::class.java] as? InfoComponent)?.info ?: ""
        setInfoView(if (isInfoVisible) View.VISIBLE else View.GONE, info)
    }

    abstract fun setInfoView(visibility: Int, text: String)

    fun setStatus(componentData: ComponentData) {
        val statusComponent = componentData.data[StatusComponent::class.java] as? StatusComponent

        var totalCountProgress = 0f
        var maxProgressComponent = 0f
        var isSuccess = false
        var isFailure = false
        var isInProgress = false

        if (statusComponent != null) {
            // The container is cleared only when a StatusComponent exists. Without one, badges
            // from a previous binding stay in place.
            clearStatusContainer()
            val statusList = statusComponent.statusMaterials.filter { status ->
                status != StatusMaterial.NONE
            }.toMutableList()
            // NONE entries are dropped first. A list holding only NONE leaves all three flags
            // false, but it is still passed to showStatus.
            if (statusList.isNotEmpty()) {
                isSuccess = statusList.contains(StatusMaterial.SUCCESS)
                isFailure = statusList.contains(StatusMaterial.FAILURE)
                isInProgress = statusComponent.statusMaterials.contains(StatusMaterial.IN_PROGRESS)
            }
            showStatus(statusList, componentData)
            // Badges are appended in a fixed order: necessarily, rating, then offline.
            if (componentData.contains(IsNecessarilyComponent)) {
                addBadgeToContainer(inflateBadge(R.layout.status_flag_necesserily_view))
            }
            if (componentData.contains(InRatingComponent)) {
                addBadgeToContainer(inflateBadge(R.layout.status_flag_rating_view))
            }
            if (componentData.contains(IsOfflineComponent)) {
                addBadgeToContainer(inflateBadge(R.layout.status_flag_downloaded_view))
            }
        }

        val progressComponent = componentData.data[ProgressComponent::class.java] as? ProgressComponent
        if (progressComponent != null) {
            totalCountProgress = progressComponent.count
            maxProgressComponent = progressComponent.max
        }

        // The bar is hidden first, so a bar from a previous binding never lingers. When SUCCESS
        // and FAILURE are both present, success wins.
        setStateProgressBar(View.GONE)
        when {
            isSuccess -> setPassageStatus(true)
            isFailure -> setPassageStatus(false)
            // Shows the bar only when neither outcome applies, the count is positive and
            // IN_PROGRESS is listed. For example, IN_PROGRESS with count 3.7 and max 10.0 shows 3
            // of 10, because toInt truncates. Without a StatusComponent the flags stay false, so a
            // ProgressComponent alone never shows the bar.
            !isSuccess && !isFailure && totalCountProgress > 0 && isInProgress -> {
                setStateProgressBar(
                    View.VISIBLE,
                    totalCountProgress.toInt(),
                    maxProgressComponent.toInt()
                )
            }
        }
    }

    abstract fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData)

    abstract fun addBadgeToContainer(view: View)

    fun setAverageMark(componentData: ComponentData) {
        // With IsFeedbackAvailableComponent the score view is always visible, even with empty
        // text. Otherwise it is visible only when scoreText is non-null.
        val isAverageMarkVisible = if (!componentData.contains(IsFeedbackAvailableComponent)) {
            (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.scoreText != null
        } else true
        val visibility = if (isAverageMarkVisible) View.VISIBLE else View.GONE
        val scoreText = (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.scoreText
        // The score is shown with a comma as the decimal separator
        val score = scoreText?.replace(".", ",") ?: ""
        // Defaults to false when no AverageScoreComponent is present.
        val isUserScore =
            (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.isScoreMarked ?: false
        setAverageMarkView(visibility, score, isUserScore)
    }

    abstract fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean)

    abstract fun setHeader(componentData: ComponentData)

    open fun setImage(componentData: ComponentData) {
        // The wide image is hidden first. Only the wide-error-resource branch, or an image without
        // any size, calls setWideImage again.
        hideWideImage()
        val imageStyle = (componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.let {
            when (it.type) {
                // Style codes 1, 2 and 3 map to Circle, Round and Squad. Any other code, or a
                // missing component, leaves the current style untouched.
                1 -> ElberexImageComponentView.Style.Circle
                2 -> ElberexImageComponentView.Style.Round
                3 -> ElberexImageComponentView.Style.Squad
                else -> null
            }
        }
        imageStyle?.let {
            setImageStyle(it)
        }
        // Priority order is wide error resource, then error resource, then the plain error
        // placeholder.
        if (componentData.data[ImageWideErrorResourceComponent::class.java] is ImageWideErrorResourceComponent) {
            setWideImage((componentData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)?.image)
        } else if (componentData.data[ImageErrorResourceComponent::class.java] is ImageErrorResourceComponent) {
            (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.let { imageResource ->
                setPlaceholder(imageResource.errorDescResource)
                setImage(imageResource.image)
                // Also applies when image is null, since the safe call yields null, which is not
                // true.
                if (imageResource.image?.hasAnySize() != true) {
                    setWideImage(null)
                }
            }
        } else {
            (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                setPlaceholder(it.drawableRes)
            }
            // The cast selects the abstract setImage(Image?) overload instead of the open
            // setImage(ComponentData), so the image is cleared rather than recursing.
            setImage(null as Image?)
        }
    }

    abstract fun hideWideImage()

    abstract fun setWideImage(image: Image?)

    abstract fun setImage(imageRes: Image?)

    abstract fun setPlaceholder(placeholder: Int)

    abstract fun setImageStyle(style: ElberexImageComponentView.Style)

    /**
     * Called with true for SUCCESS and false for FAILURE. It is not called when neither is
     * present.
     */
    abstract fun setPassageStatus(success: Boolean)

    abstract fun setLikes(componentData: ComponentData)

    abstract fun setIsFavorite(componentData: ComponentData)

    abstract fun setAlphaImage(alpha: Float)

}
