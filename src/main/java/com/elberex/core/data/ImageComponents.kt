package com.elberex.core.data

import com.elberex.core.data.api.Image

/**
 * A null image still makes a component; only a null component itself is skipped by unary plus.
 */
data class ImageComponent(val image: Image?)

/**
 * An image and the drawable shown where it is missing.
 */
data class ImageErrorResourceComponent(val image: Image?, val errorDescResource: Int)

/**
 * A wide image and the drawable shown where it is missing.
 */
data class ImageWideErrorResourceComponent(val image: Image?, val errorDescResource: Int)
