/*
 * Implements MobileService on Google Play services and Firebase. A Play services status of
 * success, updating or update-required all count as available, so an outdated install is still
 * used. initialize tags Crashlytics with the stored user id. getPushToken turns the Firebase
 * instance-id task into a suspending call. getTracker builds a new FirebaseAnalyticTracker on
 * every call.
 */
package com.elberex.services.mobile_services.data.source.fcm

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.services.mobile_services.data.source.MobileService
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.CompletableDeferred

class GoogleMobileService(val context: Context) : MobileService {

    companion object {
        const val NAME = "gms"
    }

    private val availableStatuses = arrayOf(
        ConnectionResult.SUCCESS,
        ConnectionResult.SERVICE_UPDATING,
        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
    )

    override fun initialize() {
        // When no user is stored, tagging is skipped. Crashlytics exceptions are printed and
        // swallowed so initialize does not throw.
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user?.let {
            try {
                FirebaseCrashlytics.getInstance().setUserId(it.id.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun isAvailable(): Boolean {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        return availableStatuses.contains(status)
    }

    override suspend fun getPushToken(): String? {
        // Suspends until the success or failure listener fires. A failure is rethrown from await.
        val token = CompletableDeferred<String>()
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { token.complete(it.token) }
            .addOnFailureListener { token.completeExceptionally(it) }
        return token.await()
    }

    override val name: String
        get() = NAME

    override fun getTracker(): FirebaseAnalyticTracker? = FirebaseAnalyticTracker()
}
