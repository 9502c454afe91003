/*
 * Wraps a RestorePasswordCallback in ScreenArguments so that it can be handed to a screen when the
 * screen is opened.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.screens.edit_password.RestorePasswordCallback
import com.elberex.screens.ScreenArguments

class RestoreArguments(val restoreCallback: RestorePasswordCallback) : ScreenArguments
