package com.elberex.core.services

import android.content.Context
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * The number on the app's launcher icon, where the launcher shows one.
 */
class AppIconBadgeManager @Inject constructor(@AppContext private val context: Context) {

    fun setCount(count: Int) {
        // ShortcutBadger ignores launchers it does not support. A count of 0 removes the badge.
        ShortcutBadger.applyCount(context, count)
    }
}
