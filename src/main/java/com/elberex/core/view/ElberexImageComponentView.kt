/*
 * Shows remote or local images through Glide, taking image size, crop shape and scale type from
 * layout attributes or from prepare. Each constructor calls init, which reads the attributes and
 * hands them to prepare. prepare builds requestOptions and the request listener, then rebuilds
 * placeholderRequest through the placeholder setter. setImage can pick a size from the measured
 * width and height, and setImageBySize loads a file already saved under filesDir or else the URL,
 * with the placeholder as thumbnail. Listeners in glideListeners hear onStart before a load and
 * onSuccess or onError after it, and isImageLoaded follows the last result.
 */
package com.elberex.core.view

import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elberex.core.R
import com.elberex.core.data.api.Image
import com.elberex.core.dp
import java.io.File

class ElberexImageComponentView : AppCompatImageView {
    companion object AlphaConstants {
        const val ALPHA_100 = 1f
        const val ALPHA_20 = 0.2f
    }

    /**
     * Checked only by init; when init runs from a constructor this is still false, so it only
     * matters for a later direct call to init.
     */
    var ignoreAttrs: Boolean = false
    /**
     * When true, setImage replaces size with one derived from the view's measured width and
     * height.
     */
    var autosize: Boolean = false
    var style: Style = Style.Squad
        /**
         * The JVM names keep these accessors from clashing with the explicit getStyle and setStyle
         * below; assigning the property only stores the value, while setStyle also rebuilds
         * requestOptions.
         */
        @JvmName("setStyleValue") set
        @JvmName("getStyleValue") get
    var placeholder: Drawable? = null
        /**
         * Every assignment, even of the same value, rebuilds placeholderRequest with the current
         * requestOptions, so requestOptions must be set first for the placeholder to get the same
         * crop.
         */
        @JvmName("setPlaceholderValue") set(value) {
            field = value
            val builder = Glide.with(context).load(value)
            if (requestOptions != null) {
                builder.apply(requestOptions!!)
            }
            placeholderRequest = builder
        }
    /**
     * Set by prepare or by autosize in setImage; it must hold a value before setImageBySize reads
     * it, or Kotlin throws for the uninitialized lateinit.
     */
    lateinit var size: Image.Size
    /**
     * Transformations applied to every load; null means Glide's defaults.
     */
    var requestOptions: RequestOptions? = null
    var typeImage: TypeImage = TypeImage.NORMAL

    /**
     * Null entries are allowed and skipped by each callback loop.
     */
    var glideListeners: MutableList<GlideListener?> = mutableListOf()

    /**
     * True after the last URL or file load succeeded, false after it failed.
     */
    var isImageLoaded = false

    /**
     * Built in prepare; before that, loads from setImageBySize carry no listener, so
     * glideListeners get onStart but no result from Glide.
     */
    private var requestListener: RequestListener<Drawable>? = null
    /**
     * Shown as a thumbnail while a URL load runs, and drawn alone when setImageBySize gets null.
     */
    var placeholderRequest: RequestBuilder<Drawable>? = null

    /**
     * Each constructor passes its attributes to init; a view created in code gets null and keeps
     * the defaults.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    fun getStyle(): Style = style

    /**
     * Circle crops the image and Squad shows it as it is; Round keeps the corners set from the
     * layout.
     */
    fun setStyle(style: Style) {
        this.style = style
        if (style != Style.Round) requestOptions = if (style == Style.Circle) RequestOptions.circleCropTransform() else null
        // Makes the placeholder request again with the new options.
        placeholder = placeholder
    }

    fun setPlaceholder(placeholder: Drawable?) {
        this.placeholder = placeholder
    }

    fun setPlaceholderRes(@DrawableRes placeholder: Int) {
        this.placeholder = ContextCompat.getDrawable(context, placeholder)
    }

    /**
     * Reads the custom attributes plus android:scaleType and hands them to prepare; without
     * attributes prepare is not called, so size, requestListener and requestOptions stay unset.
     */
    fun init(attrs: AttributeSet?) {
        if (ignoreAttrs.not() && attrs != null) {
            val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.ElberexImageComponentView + intArrayOf(android.R.attr.scaleType),
                0,
                0
            )

            // Для scaleType
            val taScaleType = context.theme.obtainStyledAttributes(
                attrs,
                intArrayOf(android.R.attr.scaleType),
                0,
                0
            )

            try {
                val autosize = ta.getBoolean(R.styleable.ElberexImageComponentView_autosize, false)
                val imageStyle = ta.getInteger(R.styleable.ElberexImageComponentView_image_style, 0)
                // Default 3 maps to ORIGIN in prepare.
                val sizeImage = ta.getInteger(R.styleable.ElberexImageComponentView_size_image, 3)
                val radius = ta.getInteger(R.styleable.ElberexImageComponentView_radius_image, 0)
                val drawable =
                    ta.getDrawable(R.styleable.ElberexImageComponentView_placeholder)
                // Index 0 because scaleType is the only attribute in taScaleType; when absent the
                // default is CENTER_CROP's ordinal, and prepare uses the value as a ScaleType
                // ordinal.
                val scaleType = taScaleType.getInt(0, ScaleType.CENTER_CROP.ordinal)
                val typeImage =
                    ta.getInteger(R.styleable.ElberexImageComponentView_type_image, TypeImage.NORMAL.type)

                prepare(
                    sizeImage,
                    imageStyle,
                    radius,
                    scaleType,
                    drawable,
                    autosize,
                    typeImage
                )
            } finally {
                // Both arrays are recycled even if prepare throws.
                ta.recycle()
                taScaleType.recycle()
            }
        }

        // The layout editor runs no loads, so the placeholder, or a stock gallery icon, is drawn
        // directly.
        if (isInEditMode) {
            placeholder?.let {
                setImageDrawable(it)
            } ?: run {
                setImageResource(android.R.drawable.ic_menu_gallery)
            }
        }
    }

    /**
     * Example: sizeImage 1, imageStyle 2, radius 8 and scaleType 3 give size MEDIUM, a FitCenter
     * followed by corners of radius context.dp(8), and the FIT_CENTER scale type.
     */
    fun prepare(
        sizeImage: Int,
        imageStyle: Int,
        radius: Int = 0,
        scaleType: Int,
        placeholder: Drawable? = null,
        autosize: Boolean,
        typeImage: Int
    ) {
        // Values outside 0 to 3 fall back to ORIGIN.
        this.size = when (sizeImage) {
            0 -> Image.Size.SMALL
            1 -> Image.Size.MEDIUM
            2 -> Image.Size.LARGE
            3 -> Image.Size.ORIGIN
            else -> Image.Size.ORIGIN
        }

        this.autosize = autosize
        this.typeImage = TypeImage.valueOf(typeImage)

        // Used only by the Round branch: FIT_CENTER keeps the whole image, while every other scale
        // type crops to fill before rounding.
        val centerTransformation = when (scaleType) {
            ScaleType.FIT_CENTER.ordinal -> FitCenter()
            else -> CenterCrop()
        }

        when (Style.valueOf(imageStyle)) {
            Style.Round -> {
                // With a radius of 0 or less requestOptions keeps whatever it held before, since
                // RoundedCornersWithCondition rejects radii that are not positive.
                if (radius > 0) {
                    requestOptions = RequestOptions().transform(
                        centerTransformation,
                        RoundedCornersWithCondition(
                            context.dp(radius)
                        )
                    )
                }
            }
            Style.Circle -> {
                requestOptions = RequestOptions.circleCropTransform()
            }
            else -> {
                requestOptions = null
            }
        }

        // -1 leaves the view's scale type alone; any other value must be a valid ScaleType ordinal
        // or the array lookup throws.
        if (scaleType != -1) {
            this.scaleType = ScaleType.values()[scaleType]
        }

        // Both callbacks return false, so Glide still puts the result or error drawable on the
        // view itself.
        requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                isImageLoaded = false
                for (listener in glideListeners) {
                    // Failure reports the placeholder, not the exception.
                    listener?.onError(this@ElberexImageComponentView.placeholder)
                }

                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                isImageLoaded = true
                for (listener in glideListeners) {
                    listener?.onSuccess(resource)
                }
                return false
            }
        }

        // Assigned last so placeholderRequest picks up the requestOptions built above.
        this.placeholder = placeholder
    }

    /**
     * Example: a NORMAL view measured 300 by 200 with autosize on takes its size from
     * Image.Ratio.autosize(300, 200); before layout width and height are 0 and the size from
     * prepare is kept.
     */
    fun setImage(image: Image?) {
        if (height > 0 && width > 0 && autosize) {
            size = if (typeImage == TypeImage.NORMAL) {
                Image.Ratio.autosize(width, height)
            } else {
                Image.WideRatio.autosize(width, height)
            }
        }

        setImageBySize(image)
    }

    fun setImage(@DrawableRes drawable: Int) {
        // The named argument selects the private Drawable overload rather than this Int one.
        setImage(drawable = ContextCompat.getDrawable(context, drawable))
    }

    /**
     * Loads a local drawable through Glide so the same requestOptions, such as rounding or a
     * circle crop, apply to it. It loads into this view, so it replaces a load still running here.
     */
    private fun setImage(drawable: Drawable?) {
        val builder = Glide.with(context).load(drawable)
        // No listener is attached, so glideListeners hear nothing about these loads.
        builder.diskCacheStrategy(DiskCacheStrategy.ALL)
        if (requestOptions != null) {
            builder.apply(requestOptions!!)
        }
        builder.into(this)
    }

    fun setImageBySize(image: Image?) {
        if (image != null) {
            for (listener in glideListeners) {
                listener?.onStart()
            }

            // Uses the exact size when the image has it, else whatever getAnySizeUrl returns for
            // that size.
            val url = if (image.hasSize(size)) image.getApiFile(size)?.url
            else image.getAnySizeUrl(size)
            // Example: a url ending in /img/abc.jpg maps to filesDir/abc.jpg, and a file saved
            // there is loaded instead of the network.
            val filePath = if (url != null) {
                "${context.filesDir.absolutePath}/${url.substring(url.lastIndexOf("/") + 1, url.length)}"
            } else {
                ""
            }
            val file = File(filePath)
            val builder =
                (if (file.exists()) Glide.with(context).load(file) else Glide.with(context).load(url))
            builder.listener(requestListener)
            builder.diskCacheStrategy(DiskCacheStrategy.ALL)
            if (requestOptions != null) {
                builder.apply(requestOptions!!)
            }
            // The placeholder request runs as a thumbnail and is replaced once the main image is
            // ready.
            placeholderRequest?.let {
                builder.thumbnail(placeholderRequest)
            }
            builder.into(this)
        } else {
            // With no image the placeholder is drawn and listeners get onError without any
            // onStart.
            placeholderRequest?.let {
                placeholderRequest?.into(this)
            }
            for (listener in glideListeners) {
                listener?.onError(placeholder)
            }
        }
    }

    enum class Style {
        Squad,
        Round,
        Circle;

        companion object {
            /**
             * Takes the layout attribute value: 0, 1 and unknown values give Squad, 2 gives Round
             * and 3 gives Circle.
             */
            fun valueOf(index: Int): Style {
                return when (index) {
                    0 -> Squad
                    1 -> Squad
                    2 -> Round
                    3 -> Circle
                    else -> Squad
                }
            }
        }
    }

    /**
     * Callbacks on each setImageBySize: onStart before a load, then onSuccess with the loaded
     * drawable or onError with the current placeholder.
     */
    interface GlideListener {
        fun onSuccess(drawable: Drawable)
        fun onError(placeHolder: Drawable?)
        fun onStart()
    }

    /**
     * type holds the layout attribute value; valueOf maps 1 to NORMAL and every other value to
     * WIDE, and setImage's autosize picks Ratio or WideRatio from it.
     */
    enum class TypeImage(val type: Int) {
        NORMAL(1),
        WIDE(2);

        companion object {
            fun valueOf(type: Int): TypeImage {
                return when {
                    type == NORMAL.type -> {
                        NORMAL
                    }
                    else -> {
                        WIDE
                    }
                }
            }
        }
    }
}
