package com.elberex.core.providers

import com.elberex.core.R

/**
 * Round avatar stubs, drawn where an author has no picture.
 */
class UserIconProvider {

    /**
     * Plain drawable ids; the caller loads and draws them.
     */
    val adminCircleStub: Int = R.drawable.ic_admin_circle_stub

    val userCircleStub: Int = R.drawable.ic_user_circle_stub
}
