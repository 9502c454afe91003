/*
 * Shows an administrator push as a tappable notification. On Android O and later it first creates
 * the high-importance channel on every call. It then builds an intent to LauncherActivity that
 * carries the link and the type id, wraps it in a PendingIntent keyed by the notification id, and
 * posts the notification under that id.
 */
package com.elberex.message_chat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.screens.android.app.activity.LauncherActivity
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * Posts the administrator's pushes on the "admin" channel; a tap starts the app with the link, as
 * a link from outside would. A notification with the same [id] replaces the previous one.
 */
class NotificationAdminChannelImpl @Inject constructor(@AppContext private val context: Context) : NotificationAdminChannel {

    override fun showNotificationAdminChannel(id: Int, uri: String?, typeId: Int, title: String?, body: String?, deeplink: String?) {
        val manager = NotificationManagerCompat.from(context)
        // Channels exist only from API 26. Creating one whose id already exists updates it, so
        // calling this on every push keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.messages_notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val intent = Intent(context, LauncherActivity::class.java).apply {
            // The deeplink wins over uri, and with both null the intent carries no data.
            data = (deeplink ?: uri)?.let { Uri.parse(it) }
            putExtra(EXTRA_TYPE_ID, typeId)
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // closes activities above a running LauncherActivity instead of stacking another one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The id doubles as the PendingIntent request code, so each notification keeps its own
        // intent, and FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "admin"
        const val EXTRA_TYPE_ID = "type_id"
    }
}
