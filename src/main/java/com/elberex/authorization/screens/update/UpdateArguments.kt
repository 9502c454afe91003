package com.elberex.authorization.screens.update

import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.screens.ScreenArguments

/**
 * The update the server offers.
 */
class UpdateArguments(val updateApkBean: UpdateApkBean) : ScreenArguments
