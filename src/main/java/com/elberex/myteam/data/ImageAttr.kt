package com.elberex.myteam.data

import androidx.annotation.DrawableRes

/**
 * How a material's picture is drawn: the drawable shown where it is missing.
 */
class ImageAttr(@DrawableRes val placeholder: Int)
