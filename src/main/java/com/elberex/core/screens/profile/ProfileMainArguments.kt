package com.elberex.core.screens.profile

import com.elberex.screens.ScreenArguments

/**
 * The tab the dashboard opens on; the first for none.
 */
class ProfileMainArguments(val profileTab: ProfileModuleArguments.ProfileTab?) : ScreenArguments
