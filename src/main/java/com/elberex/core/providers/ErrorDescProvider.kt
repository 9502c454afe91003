package com.elberex.core.providers

import com.elberex.core.R

/**
 * The pictures shown where a material's own picture is missing or fails to load.
 */
class ErrorDescProvider {

    /** In place of a material's wide picture. */
    val materialWideStubResource: Int = R.drawable.ic_material_image_stub
}
