/*
 * Base for leaf elements backed by one layout resource: build passes layoutRes to parent.inflate
 * and returns the resulting view.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import com.elberex.core.inflate

open class InflatableViewDsl(private val layoutRes: Int) : ViewDsl() {

    override fun build(parent: ViewGroup): View = parent.inflate(layoutRes)

}
