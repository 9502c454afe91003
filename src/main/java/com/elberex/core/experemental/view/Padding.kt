package com.elberex.core.experemental.view

/**
 * A node's padding in pixels; sides not set are 0.
 */
class Padding {
    /**
     * Whole pixels, so sizes from dimensions must be rounded first.
     */
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0
}
