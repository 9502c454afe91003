/*
 * Paints a blurred snapshot of a chosen child as this layout's own background. The child id and
 * the background's opacity come from XML attributes, read once at construction. On a draw pass
 * flagged dirty, the child is found, copied to a bitmap sized to the layout, blurred and set as
 * background before the children draw. invalidateBlur() flags a new pass, while
 * setBackgroundForcibly() and setUpdatable() pause and resume the rebuilding. The blur script is
 * made on first use and released on detach.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur
import com.elberex.core.R
import com.elberex.core.utils.ViewUtils

class BlurFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Opacity from 0 to 1, turned into a 0–255 drawable alpha in dispatchDraw.
     */
    private var blurAlpha = 1f
    /**
     * Zero means no child is looked up, so no blur background is ever set.
     */
    private var blurViewId = 0
    private var blurView: View? = null
    /**
     * Starts true so the first draw builds the blur.
     */
    private var isDirtyBlur = true
    private var blurScript: SupportRenderScriptBlur? = null
    private var notUpdate = false

    // Runs after the defaults above so that attribute values are not overwritten
    init {
        prepareView(attrs)
    }

    /**
     * Marks the blur stale and requests a redraw, so the next dispatchDraw rebuilds the
     * background.
     */
    fun invalidateBlur() {
        isDirtyBlur = true

        invalidate()
    }

    // Sets the background and stops blur updates until setUpdatable() is called
    fun setBackgroundForcibly(drawable: Drawable) {
        ViewCompat.setBackground(this, drawable)
        notUpdate = true
    }

    /**
     * Only lifts the block and requests no redraw; a dirty flag raised while blocked stays set, so
     * the next draw rebuilds the blur.
     */
    fun setUpdatable() {
        notUpdate = false
    }

    private fun prepareView(attrs: AttributeSet?) {
        // Without attributes the defaults stay: full opacity and no child, so nothing is blurred.
        if (attrs == null) {
            return
        }

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.BlurFrameLayout,
                0,
                0
        )

        try {
            blurAlpha = typedArray.getFloat(R.styleable.BlurFrameLayout_blur_alpha, blurAlpha)
            blurViewId = typedArray.getResourceId(R.styleable.BlurFrameLayout_blur_child_id, blurViewId)
        } finally {
            typedArray.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (isDirtyBlur && !notUpdate) {
            updateBlurView()
            blurView?.let {
                val blurDrawable = getBlurDrawable(it)
                // E.g. blurAlpha 0.5 gives 127.5, truncated to 127, and 1 gives 255.
                blurDrawable.alpha = (blurAlpha * 100 * 2.55f).toInt()
                ViewCompat.setBackground(this, blurDrawable)
            }

            // Cleared even when no child was found, so nothing is looked up again until
            // invalidateBlur().
            isDirtyBlur = false
        }

        super.dispatchDraw(canvas)
    }

    private fun getBlurDrawable(view: View): BitmapDrawable {
        val viewForBlur = ViewUtils.createBitmapFromView(view)
        // The snapshot is fitted to this layout's own bounds, not to the child's.
        val area = Rect(0, 0, width, height)
        val clearBlurBitmap = ViewUtils.fitBitmap(viewForBlur, area)
        // 25 is the blur radius, the top of the 0–25 range allowed by RenderScript's blur
        // intrinsic.
        val blurBitmap = (blurScript ?: SupportRenderScriptBlur(context).also { blurScript = it }).blur(clearBlurBitmap, 25f)
        return BitmapDrawable(context.resources, blurBitmap)
    }

    // The script is made again by the next blur, should the layout be attached anew.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        blurScript?.destroy()
        blurScript = null
    }

    private fun updateBlurView() {
        // Once found, the child is cached, so a later change of child id or view is not picked up.
        if (blurView != null) {
            return
        }

        if (blurViewId > 0) {
            blurView = findViewById(blurViewId)
        }
    }
}
