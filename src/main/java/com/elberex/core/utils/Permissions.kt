/*
 * Answers true at once when every permission is already granted. Otherwise it registers a one-use
 * launcher on the activity's result registry, launches it, and unregisters it once the answer
 * arrives. The activity must be a ComponentActivity, or the cast throws.
 */
package com.elberex.core.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks the user for the permissions not granted yet; the callback hears whether all are granted.
 */
fun requestPermissions(activity: Activity, permissions: Array<String>, callback: (Boolean) -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        callback(true)
        return
    }
    // Declared before assignment so the result lambda can reach and unregister its own launcher.
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = (activity as ComponentActivity).activityResultRegistry
        .register("permissions", ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            callback(result.values.all { it })
        }
    launcher.launch(permissions)
}
