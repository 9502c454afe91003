package com.elberex.core.screens

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView

/**
 * A screen drawn over a background picture, with the app's version at its foot.
 */
abstract class CommonVersionAndroidView<P> : AndroidView<P>() {

    /**
     * Looked up on each access, so root must be inflated and hold background_image.
     */
    private val background: ImageView
        get() = root.findViewById(R.id.background_image)

    fun setBackground(@DrawableRes drawable: Int) {
        background.setImageResource(drawable)
    }

    /**
     * Where the picture sits: "top", "bottom", or anything else for the centre.
     */
    fun setRelativePosition(position: String) {
        // Exact, case-sensitive match: "Top" falls to CENTER_CROP.
        background.scaleType = when (position) {
            "top" -> ImageView.ScaleType.FIT_START
            "bottom" -> ImageView.ScaleType.FIT_END
            else -> ImageView.ScaleType.CENTER_CROP
        }
    }
}
