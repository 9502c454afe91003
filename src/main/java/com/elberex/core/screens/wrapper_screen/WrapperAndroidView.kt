/*
 * View of a wrapper screen; WrapperScreen sets screen and child before the view is used. bindView
 * shows or hides the toolbar as the wrapper asks, inflates the child's view into the container,
 * and takes the child's title. Where the child's presenter is a ChildWrapperEmptyInterface,
 * bindView also makes it swap the container for the empty view when the child reports it has
 * nothing to show.
 */
package com.elberex.core.screens.wrapper_screen

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * A frame around another screen, with a toolbar of its own where the wrapper asks for one.
 */
class WrapperAndroidView @Inject constructor() : AndroidView<WrapperPresenter>() {

    internal var screen: WrapperScreen? = null

    var child: Screen<*, *, *, *, *>? = null
        internal set

    /**
     * This requires screen, which WrapperScreen's init sets; asking earlier throws.
     */
    override fun getLayoutId(): Int = screen!!.getLayoutId()

    override fun bindView(view: View) {
        val wrapper = screen!!
        val toolbar = view.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar?.visibility = if (wrapper.isCustomToolbar()) View.VISIBLE else View.GONE
        toolbar?.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar?.setNavigationOnClickListener { presenter.back() }
        // Without a child, only the toolbar is set up.
        val child = child ?: return
        val container = view.findViewById<ViewGroup>(R.id.wrapper_container)
        container.addView(child.createView(activity, container))
        toolbar?.title = child.view.title
        (child.presenter as? ChildWrapperEmptyInterface)?.listener = EmptyWrapperListener {
            container.visibility = View.GONE
            view.findViewById<View>(R.id.wrapper_empty).visibility = View.VISIBLE
        }
    }
}
