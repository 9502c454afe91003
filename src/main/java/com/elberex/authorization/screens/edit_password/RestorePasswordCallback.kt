package com.elberex.authorization.screens.edit_password

/**
 * What the restore-password screen reports back to.
 */
interface RestorePasswordCallback
