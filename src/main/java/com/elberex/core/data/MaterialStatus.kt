package com.elberex.core.data

/**
 * How far the user got with a material.
 */
enum class MaterialStatus {
    /**
     * Declared order sets ordinal and compareTo: NOT_PASSED_YET < FAILED < PASSED.
     */
    NOT_PASSED_YET, FAILED, PASSED
}
