package com.elberex.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.screen.base.AndroidView

/**
 * A server 0/1 flag as a Boolean.
 */
fun Int.toBoolean(): Boolean = this != 0

/**
 * Tints the drawable of the resource in the colour; the tint is kept in the resource's shared
 * state, so the drawables loaded from it afterwards show it too.
 */
fun AndroidView<*>.tint(@DrawableRes drawable: Int, @ColorRes color: Int) {
    // Nothing happens when the drawable cannot be loaded.
    ContextCompat.getDrawable(context, drawable)?.setTint(context.color(color))
}

/**
 * The title of the module the view's container shows: the string `module_title_<key>` of its
 * configuration key (e.g. module_title_learning_programs); null when the module or its string is
 * unknown.
 */
fun AndroidView<*>.getModuleTitle(): String? {
    // Null outside a ContainerActivity, or when no module is attached.
    val id = (activity as? ContainerActivity)?.attachedModule?.id ?: return null
    val key = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).modules
        .firstOrNull { it.id == id }?.key ?: return null
    // getIdentifier returns 0 when no such string exists.
    val title = context.resources.getIdentifier("module_title_$key", "string", context.packageName)
    return if (title == 0) null else context.getString(title)
}
