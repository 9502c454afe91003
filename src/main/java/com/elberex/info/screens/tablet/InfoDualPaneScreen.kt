/*
 * Subclasses choose, from the arguments, which screen class fills each pane. open builds that
 * screen from the application assembly, hands it the stored router and the pane's arguments, and
 * puts its view in the pane's container. createView fills both panes, and a later setArguments
 * replaces the right pane only and recomputes the title. The shown flag forwards showed and hided
 * to both children and lets a pane swapped in while visible be shown at once.
 */
package com.elberex.info.screens.tablet

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The screen class to build, paired with the arguments to give it.
 */
typealias PaneScreen = Pair<Class<out Screen<*, *, *, *, *>>, ScreenArguments>

/**
 * A tablet screen of two phone screens side by side: a list on the left and, on the right, what
 * the arguments point at (hidden when nothing). New arguments change the right pane only. The title and menu are the
 * right pane's, else the left one's.
 */
abstract class InfoDualPaneScreen : Screen<InfoRouter, Presenter<InfoRouter, InfoDualPaneView, Interactor, MaterialsArguments>,
        InfoDualPaneView, Interactor, MaterialsArguments>(object : Presenter<InfoRouter, InfoDualPaneView, Interactor, MaterialsArguments>() {}, InfoDualPaneView(), Interactor()) {

    private var router: Any? = null
    // setArguments has to come before createView, which reads this.
    private lateinit var arguments: MaterialsArguments
    // This is true between showed and hided. open uses it to hide the replaced pane and show the
    // new one only while the screen is visible.
    private var shown = false

    var left: Screen<*, *, *, *, *>? = null
        private set
    var right: Screen<*, *, *, *, *>? = null
        private set

    init {
        // The view reads both panes through this for its title and menu.
        view.screen = this
    }

    protected abstract fun leftPane(arguments: MaterialsArguments): PaneScreen

    /** Null leaves the right pane empty. */
    protected abstract fun rightPane(arguments: MaterialsArguments): PaneScreen?

    override fun setRouter(router: Any?) {
        super.setRouter(router)
        this.router = router
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // This throws for null or any other argument type. Before the view exists, the arguments
        // are only kept for createView.
        this.arguments = arguments as MaterialsArguments
        if (!isViewCreated) return
        right = open(rightPane(arguments), view.rightPane, right)
        view.setTitle(view.title)
    }

    override fun createView(activity: Activity, parent: ViewGroup?): View {
        val root = super.createView(activity, parent)
        left = open(leftPane(arguments), view.leftPane, left)
        right = open(rightPane(arguments), view.rightPane, right)
        return root
    }

    private fun open(pane: PaneScreen?, container: ViewGroup, old: Screen<*, *, *, *, *>?): Screen<*, *, *, *, *>? {
        // With no pane, the container is cleared and hidden, and null is returned so the pane
        // field is cleared too.
        if (shown) old?.hided()
        container.removeAllViews()
        container.visibility = if (pane == null) View.GONE else View.VISIBLE
        val screen = pane?.let { (type, arguments) ->
            BaseApp.getApplication().assembly.getInstance(type).apply {
                // The router and arguments are set before createView, which builds the pane's
                // view.
                setRouter(router)
                setArguments(arguments)
            }
        } ?: return null
        container.addView(screen.createView(view.activity, container))
        if (shown) screen.showed()
        return screen
    }

    override fun showed() {
        super.showed()
        shown = true
        left?.showed()
        right?.showed()
    }

    override fun hided() {
        super.hided()
        shown = false
        left?.hided()
        right?.hided()
    }
}

class InfoDualPaneView : AndroidView<Any>() {

    lateinit var screen: InfoDualPaneScreen

    val leftPane: ViewGroup get() = root.findViewById(R.id.left_pane)

    val rightPane: ViewGroup get() = root.findViewById(R.id.right_pane)

    /**
     * The right pane comes first, so its title and menu win over the left one's.
     */
    private val panes get() = listOfNotNull(screen.right, screen.left)

    override fun getLayoutId(): Int = R.layout.screen_info_dual_pane

    override fun getTitle(): String? = panes.firstNotNullOfOrNull { it.view.title?.takeIf { title -> title.isNotEmpty() } }

    override fun getMenuResourceId(): Int = panes.firstOrNull { it.view.menuResourceId != 0 }?.view?.menuResourceId ?: 0

    /**
     * any stops at the first true, so the left pane sees the item only when the right one declines
     * it.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = panes.any { it.view.onMenuItemSelected(menuItem) }
}
