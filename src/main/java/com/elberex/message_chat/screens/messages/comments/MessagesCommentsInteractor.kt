/*
 * Loads a message's comments from MessagesApiService and turns each CommentDto into a
 * ComponentData for the shared comments screen, returning them with the response's pagination. It
 * also posts new comments and passes on the ids of comments marked as new. Services and the
 * current user's id come from the application assembly when the interactor is built, so a later
 * change of user is not picked up.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.message_chat.MessagesStringProvider
import com.elberex.message_chat.screens.comments.CommentsInteractor
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.dto.CommentDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.service.admin_channel.MessagesApiService

class MessagesCommentsInteractor : CommentsInteractor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    internal val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    internal val userId = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    internal val iconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)

    override suspend fun getComments(id: Int, offset: Int?): Pair<List<ComponentData>, PaginationOffsetDto> {

        val apiResponse = apiService.getMessageComments(id, offset)
        // An error in the response is thrown as a CodeException before the success part is read.
        apiResponse.error?.let { throw CodeException(it.code) }

        val response = apiResponse.success
        // A missing success body or comment list gives an empty page instead of failing.
        val commentsDto = response?.comments
            ?: listOf<CommentDto>()

        val comments = commentsDto.map { comment ->
            ComponentData {
                +IdComponent(comment.id)
                +TimestampComponent(comment.sendTime ?: 0)
                // Comments without a user get no parent id, avatar or title components.
                comment.user?.let {

                    +ParentIdComponent(comment.user?.id ?: 0)

                    // Admins fall back to the admin stub icon and the admin string when they have
                    // no name. Other users fall back to the user stub icon, and a missing name
                    // shows the deleted-user string.
                    if (it.type == "admin") {
                        it.avatar?.let { +ImageComponent(Image(it)) }
                        +ImageErrorComponent(iconProvider.adminCircleStub)
                        if (it.name != null) it.name?.let { +TitleComponent(it) } else
                            +TitleComponent(stringProvider.adminString)
                    } else {
                        +ImageErrorComponent(iconProvider.userCircleStub)
                        +TitleComponent(it.name ?: stringProvider.userDeletedString)
                        it.avatar?.let { +ImageComponent(Image(it)) }
                    }
                }
                comment.text?.let { +DescriptionComponent(it) }
                comment.sendTime?.let { +StringDateComponent(timeHandler.getFormattedTime(it)) }
                comment.isNew()?.let {
                    // Only a value of exactly 1 marks the comment as new; null or any other value
                    // adds nothing.
                    if (it == 1) +IsNewComponent
                }
                // A comment with no user never matches userId, so it is typed as another person's
                // comment.
                if (comment.user?.id == userId) {
                    +TypeStringComponent(CommentsInteractor.TypeSelf)
                } else {
                    +TypeStringComponent(CommentsInteractor.TypeOther)
                }
            }
        }

        // Missing meta gives PaginationOffsetDto(0, 0, 0).
        val pagination = response?.meta?.pagination ?: PaginationOffsetDto(0, 0, 0)
        return comments to pagination
    }

    override suspend fun sendComment(id: Int, message: String) {
        // The message comes from the "text" entry of the error's log map. If log is not a map or
        // has no such entry, toString() on null gives the text "null".
        apiService.sendComment(id, message).error?.let {
            throw CodeException(
                it.code,
                (it.log as? Map<*, *>)?.get("text").toString()
            )
        }
    }

    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
        // The response is not checked, so unlike sendComment this call never throws a
        // CodeException.
        apiService.sendIsNewComments(id, newIdsToSend)
    }
}
