package com.elberex

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.data.Reminder
import com.elberex.screens.android.app.activity.LauncherActivity
import com.elberex.screens.android.di.AppContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.http.GET

/**
 * Reminds the user of unfinished work with notifications. The server's reminder settings give the
 * periods of each reminder type; the modules' [ReminderHandler]s register the types they know
 * under numbers of their own, then fire (type, id) for each item that needs a reminder. A fired
 * item gets one notification per period, put up by an alarm, with the name and link its handler
 * gives.
 */
@Singleton
class ReminderManager @Inject constructor(
    @AppContext private val context: Context,
    private val api: ReminderApiService
) {

    /**
     * One reminder type as a handler numbered it: the handler that answers for it, the server type
     * it came from and that type's periods.
     */
    private class Registration(val handler: ReminderHandler, val type: String, val periods: List<Reminder>)

    /**
     * Keyed by the handler's own type number, the one [fireEvent] is later called with. When two
     * registrations use the same number, the last one wins.
     */
    private val registrations = ConcurrentHashMap<Int, Registration>()

    /** The handler and server type whose periods are being registered now. */
    private var registering: Pair<ReminderHandler, String>? = null

    /**
     * Starts [update] for the app's modules in the background; a failure is only logged.
     */
    fun start() {
        // The handler list is read on the calling thread, before the work moves to the IO
        // dispatcher.
        val handlers = BaseApp.getApplication().modules.filterIsInstance<ReminderHandler>()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                update(handlers)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the reminder settings, gives each type's periods to the handlers that know the type,
     * then lets every handler fire its reminders.
     */
    suspend fun update(handlers: List<ReminderHandler>) {
        // A missing list counts as no settings. Every registration is then dropped and no reminder
        // fires.
        val settings = api.getRetrofitService().getReminders().success.orEmpty()
        // Cleared before the handlers register again, so types the server no longer sends stop
        // firing.
        registrations.clear()
        handlers.forEach { it.attachReminder(this) }
        for (setting in settings) {
            for (handler in handlers.filter { it.isTypeForModule(setting.type) }) {
                // Set before each call so that [registerReminders], called back from the handler,
                // knows which handler and server type to file the number under.
                registering = handler to setting.type
                handler.registerPeriodsWithType(setting.type, setting.periods)
            }
        }
        // Cleared so that a registration made outside [update] is ignored.
        registering = null
        // Runs only after every type is registered, since firing looks the type up in
        // [registrations].
        handlers.forEach { it.updateLocalDataState() }
    }

    /**
     * Called back by a handler while [update] registers its periods; outside that the call does
     * nothing. [type] is the handler's own number, later passed to [fireEvent].
     */
    fun registerReminders(type: Int, periods: List<Reminder>) {
        val (handler, name) = registering ?: return
        registrations[type] = Registration(handler, name, periods)
    }

    /**
     * Sets an alarm per period of the type for the item; firing the same item again moves its
     * alarms.
     */
    fun fireEvent(type: Int, id: Int) {
        // An unknown number, or an item its handler no longer gives, sets no alarm.
        val registration = registrations[type] ?: return
        val params = registration.handler.getObjectForType(registration.type, id) ?: return
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Each alarm id packs type, item and period index: type 2, item 5, period 1 give 2*961 +
        // 5*31 + 1 = 2078. The same id is the request code and the notification id, so firing the
        // item again replaces its alarms and notifications instead of adding more.
        registration.periods.forEachIndexed { index, reminder ->
            val intent = Intent(context, ReminderReceiver::class.java)
                .putExtra(EXTRA_ID, type * 31 * 31 + id * 31 + index)
                .putExtra(EXTRA_NAME, params.name)
                .putExtra(EXTRA_URI, params.uri)
            // FLAG_UPDATE_CURRENT puts the newest name and link into an alarm already pending
            // under this request code.
            val pending = PendingIntent.getBroadcast(context, intent.getIntExtra(EXTRA_ID, 0), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // Periods count in seconds from now, so 3600 puts the alarm an hour on. `set` lets the
            // system deliver the alarm late.
            alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + reminder.period * 1000, pending)
        }
    }

    /** A reminder type and its periods, as the server sends them. */
    class ReminderSetting(val type: String, val periods: List<Reminder>)

    class ReminderApiService @Inject constructor(@BaseUrl baseUrl: String, client: OkHttpClient, appEventBus: AppEventBus) :
        RetrofitInteractorService<ReminderApiService.ReminderApi>(baseUrl, client, appEventBus) {

        interface ReminderApi {
            @GET("reminders")
            suspend fun getReminders(): BaseElberexBean<List<ReminderSetting>>
        }

        override fun getServiceClass() = ReminderApi::class.java
    }

    companion object {
        const val EXTRA_ID = "reminder_id"
        const val EXTRA_NAME = "reminder_name"
        const val EXTRA_URI = "reminder_uri"
        /**
         * Notification channel id; the receiver creates the channel under it.
         */
        const val CHANNEL = "reminders"
    }
}

/**
 * Puts up a reminder's notification when its alarm goes off; a tap opens the app on its link.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating one that already exists with the same values
        // does nothing, so it is done on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(ReminderManager.CHANNEL,
                context.getString(R.string.reminders_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The id set by [ReminderManager.fireEvent]. Used as notification id and request code, it
        // gives one notification per item and period.
        val id = intent.getIntExtra(ReminderManager.EXTRA_ID, 0)
        val open = Intent(context, LauncherActivity::class.java).setData(Uri.parse(intent.getStringExtra(ReminderManager.EXTRA_URI)))
        // Builders before API 26 take no channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) android.app.Notification.Builder(context, ReminderManager.CHANNEL)
        else @Suppress("DEPRECATION") android.app.Notification.Builder(context)
        manager.notify(id, builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra(ReminderManager.EXTRA_NAME))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
