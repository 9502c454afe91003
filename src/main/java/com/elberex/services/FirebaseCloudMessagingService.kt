/*
 * Handles Firebase push callbacks for the app. New tokens are always stored, and sent to the
 * server only when an access token is present. Data messages are processed only for a logged-in
 * user and become notifications through NotificationAdminChannel. The payload's type field picks
 * the branch. Message pushes, and deeplink pushes into the messages module, also store a
 * MessageBean, fire a NewMessageEvent on the UI thread and set the icon badge from the provider's
 * unread count. UserStorage is resolved at construction and the other dependencies in onCreate, so
 * onCreate must run before any callback.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.links.ElberexUri
import com.elberex.message_chat.MessagesModule
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.modules.ElberexLinkParser
import com.elberex.tasks.TasksModule
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.intercom.android.sdk.push.IntercomPushClient

class FirebaseCloudMessagingService : FirebaseMessagingService() {

    private lateinit var elberexService: ElberexApiService
    private lateinit var counterManager: AppIconBadgeManager
    private lateinit var authStorage: AuthStorage
    private val userStorage: UserStorage
    private lateinit var appEventBus: AppEventBus

    private lateinit var adminChannelNotification: NotificationAdminChannel
    private lateinit var adminChannelProvider: MessagesProvider

    private var intercomPushClient: IntercomPushClient

    /**
     * UserStorage is resolved at construction, before onCreate, which is why it can be a val. This
     * requires BaseApp's application and assembly to exist when the service is instantiated.
     */
    init {
        userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        intercomPushClient = IntercomPushClient()
    }

    /**
     * Fills the lateinit fields. A callback that read one before this ran would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        elberexService = BaseApp.getApplication().assembly.getInstance(ElberexApiService::class.java)
        counterManager = BaseApp.getApplication().assembly.getInstance(AppIconBadgeManager::class.java)
        authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

        adminChannelProvider = BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
        adminChannelNotification = BaseApp.getApplication().assembly.getInstance(NotificationAdminChannel::class.java)

        appEventBus = BaseApp.getApplication().appEventBus

        intercomPushClient = IntercomPushClient()
    }


    /**
     * The token is kept locally even when logged out. It is sent to the server only if the access
     * token is neither null nor empty.
     */
    override fun onNewToken(token: String) {
        authStorage.firebaseAccessToken = token
        if (authStorage.accessToken == null || authStorage.accessToken!!.isEmpty()) return
        elberexService.sendToken(token)
    }


    override fun onMessageReceived(message: RemoteMessage) {


        // While no user is logged in, pushes are dropped entirely, so nothing is shown, stored or
        // counted.
        if(!userStorage.isLoggedIn) return


        val data = message.data

        // A missing or non-numeric type_id becomes null, and every branch below then does nothing.
        // For example, "42" gives 42 and "abc" gives null.
        val typeId = data["type_id"]?.toIntOrNull()
        val type = data["type"]
        val title = data["title"]
        val body = data["body"]
        val deeplink = data["deeplink"]

        // A missing or unrecognised type falls through with no effect.
        if (type != null)
            when (type) {
                TYPE_MESSAGE -> {
                    if (typeId != null) {
                        // Passes a fixed first argument here, while the test, deeplink and award
                        // branches pass typeId in that position.
                        adminChannelNotification.showNotificationAdminChannel(
                            -19943112,
                            ElberexUri("messages").toString(), typeId, title, body, null
                        )
                        // sentTime is in milliseconds, so dividing by 1000 gives whole seconds;
                        // for example, 5500 becomes 5. A null body is stored as an empty string.
                        val bean = MessageBean(typeId, body?:"", message.sentTime / 1000)
                        adminChannelProvider.addObject(bean)
                        appEventBus.fireEventOnUiThread(NewMessageEvent(MessagesModule.MODULE_ID, bean))
                        // The unread count is read only after the bean has been added to the
                        // provider.
                        counterManager.setCount(adminChannelProvider.unreadCount)
                    }
                }
                TYPE_OPEN_QUESTION -> {
                    if (typeId != null) {
                        adminChannelNotification.showNotificationAdminChannel(
                            typeId,
                            ElberexUri("tests").apply {
                                addParam("testId", typeId.toString())
                            }.toString(), typeId, title, body, null
                        )
                    }
                }
                TYPE_PROFILE -> {
                    if (typeId != null) {
                        adminChannelNotification.showNotificationAdminChannel(
                            -19943112,
                            ElberexUri("profile").apply {
                                // The profile link carries the value of the DATA profile tab under
                                // this parameter name.
                                addParam("personal_data_status_change", ProfileModuleArguments.ProfileTab.DATA.value.toString())
                            }.toString(), typeId, title, body, null
                        )
                    }
                }
                TYPE_DEEPLINK -> {
                    if (typeId != null) {
                        // The deeplink serves both as the link and as the last argument. It is
                        // null when the payload has no deeplink key.
                        adminChannelNotification.showNotificationAdminChannel(
                            typeId,
                            deeplink, typeId, title, body, deeplink
                        )
                        // The parsed module name decides any extra work. Modules other than these
                        // two get only the notification.
                        when(ElberexLinkParser(deeplink).module){
                            "messages" -> {
                                // Unlike the plain message branch, newlines in the body are turned
                                // into <br> before storing; for example, "a\nb" becomes "a<br>b".
                                val bean = MessageBean(typeId, body?.replace("\n", "<br>")?:"", message.sentTime / 1000)
                                adminChannelProvider.addObject(bean)
                                appEventBus.fireEventOnUiThread(NewMessageEvent(MessagesModule.MODULE_ID, bean))
                                counterManager.setCount(adminChannelProvider.unreadCount)
                            }

                            "tasks" -> {
                                // Only fires an IsNewChanged event carrying the tasks module id;
                                // nothing is stored and the badge is not updated.
                                appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(TasksModule.MODULE_ID))
                            }
                        }
                    }
                }

                TYPE_NEW_AWARD -> {
                    if (typeId != null) {
                        // Shows the notification with the deeplink as the link, and does no
                        // further work.
                        adminChannelNotification.showNotificationAdminChannel(
                            typeId,
                            deeplink, typeId, title, body, deeplink
                        )
                    }
                }
            }
    }

    /**
     * Values of the payload's type field, matched in onMessageReceived.
     */
    companion object {
        const val TYPE_DEEPLINK = "deeplink"
        const val TYPE_MESSAGE = "message"
        const val TYPE_OPEN_QUESTION = "evaluation_test_checked"
        const val TYPE_PROFILE = "personal_data_status_change"
        const val TYPE_NEW_AWARD = "new_award_for_your_employee"
    }
}
