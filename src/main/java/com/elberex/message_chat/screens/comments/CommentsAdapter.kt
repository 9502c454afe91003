/*
 * Shows a list of ComponentData items, picking a self, other or service layout from each item's
 * type string. Each time items are added, it removes all service rows, merges the new rows without
 * duplicates, then rebuilds day headers and one new-messages line and reinserts them at computed
 * positions. While doing so it marks the first message of each parent-id group with
 * IsHeaderComponent. Day headers also act as sticky headers, and binding the first or last real
 * row tells the scroll listener that the top or bottom was reached.
 */
package com.elberex.message_chat.screens.comments

import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.ColorProvider
import com.elberex.core.services.OnTopDownScrollListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.message_chat.MessagesStringProvider
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.math.floor

class CommentsAdapter(
    private val scrollListener: OnTopDownScrollListener,
    private val clickListener: OnComponentClickListener
) :
    ComponentAdapter(),
    StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * These providers are only used to build the service rows in getServiceMessages.
     */
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any type other than TypeSelf or TypeOther, including TypeService, gets the service
        // message holder.
        return when (type) {
            TypeSelf -> {
                CommentHolder(inflateView(parent, R.layout.item_comment_self), clickListener)
            }
            TypeOther -> {
                CommentHolder(inflateView(parent, R.layout.item_comment_other), clickListener)
            }
            else -> {
                ServiceMessageHolder(inflateView(parent, R.layout.item_comment_service))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An item with no TypeStringComponent, or with an unknown type string, is shown as another
        // person's comment.
        return when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            CommentsInteractor.TypeSelf -> TypeSelf
            CommentsInteractor.TypeServiceMessage -> TypeService
            else -> TypeOther
        }
    }

    companion object {
        const val TypeSelf = 1
        const val TypeOther = 2
        const val TypeService = 3
        /**
         * Seconds in one day, used to turn a timestamp into a day number.
         */
        const val DaySeconds = 24 * 60 * 60
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)

        // The last-position check comes first, so if the list holds a single real row, only
        // onScrollIsDown fires. Binding any other position reports nothing.
        when {
            position == itemCount - 1 -> {
                scrollListener.onScrollIsDown()
            }
            // The top is the first item that is not a service message
            position != items.indexOfFirst { (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type != CommentsInteractor.TypeServiceMessage } -> {
            }
            else -> {
                scrollListener.onScrollIsTop()
            }
        }
    }

    /**
     * Walks backwards from itemPosition to the nearest day header. For example, with headers at 0
     * and 5, item 7 maps to 5 and item 3 maps to 0. Returns -1 if no header comes before the item
     * or if the position is negative.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        if (itemPosition >= 0) {
            for (i in 0..itemPosition) {
                if (isHeader(itemPosition - i)) {
                    return itemPosition - i
                }
            }
        }
        return -1
    }

    override fun onClickHeader(childAdapterPosition: Int) {

    }

    /**
     * Only day headers count. The new-messages line is also a service row, but it has no
     * TimestampComponent, so it never sticks.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        val item = getItem(itemPosition)
        return (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == CommentsInteractor.TypeServiceMessage &&
                item.data[TimestampComponent::class.java] is TimestampComponent &&
                item.data[TimestampComponent::class.java] != null
    }

    fun addTopItems(comments: List<ComponentData>) = this.addItems(0, comments)
    fun addBottomItems(comments: List<ComponentData>) = this.addItems(itemCount, comments)
    fun addItems(position: Int, comments: List<ComponentData>) {
        // An empty batch only causes a full refresh when the adapter holds no items.
        if (comments.isEmpty()) {
            if (items.size == 0) notifyDataSetChanged()
        } else {
            //Удаляем все сервисные сообщения из списка
            removeServiceMessages()

            //Удаляем все уже находящиеся в списке сообщения из переданного списка
            val commentsList = comments.toMutableList()
            // Drops incoming items that are already in the list, compared by ComponentData
            // equality, so reloading a page does not duplicate rows.
            commentsList.removeAll(items)
            // addBottomItems passes an itemCount that still includes the service rows removed
            // above. For example, with 10 rows of which 2 were service rows, it passes 10 but only
            // 8 rows remain, so the batch is inserted at 8.
            val at = Math.min(items.size, position)
            this.items.addAll(at, commentsList)
            notifyItemRangeInserted(at, commentsList.size)

            //Добавляем обратно сервисные сообщения
            addServiceMessages(getServiceMessages(items))
        }
    }

    /**
     * Возвращает собранные сервисные данные. Также он устанавливает IS_HEADER компонент для каждой шапки
     * групп сообщений
     */
    private fun getServiceMessages(items: List<ComponentData>): MutableMap<Int, ComponentData> {

        // Создаем карту позиций для служебных сообщений
        val positionToMessageMap: MutableMap<Int, ComponentData> = mutableMapOf()

        //Нужно для того, чтобы понимать, в какой день была прошлое сообщение,
        // чтобы проверить, нужно ли добавлять шапку дня
        var lastDay = 0L
        //Нужно для того, чтобы отслеживать линию
        // о прочитанных сообщениях и добавить её в нужное место списка
        var hasNewLine = false

        //Нужно для отслеживания и установки значений в IS_HEADER компоненты
        var lastParentId = -1

        //Создаем счётчик служебных сообщений, чтобы выставлять правильный индекс
        var serviceMessagesOffset = 0

        items.forEachIndexed { index, data ->
            val type = (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            if (type == CommentsInteractor.TypeServiceMessage) {
                serviceMessagesOffset++
                return@forEachIndexed
            }
            val timestamp =
                (data.data[TimestampComponent::class.java] as? TimestampComponent)?.time ?: 0L
            // Whole days since timestamp 0; for example, 172800 gives day 2.
            val day = floor((timestamp / DaySeconds).toDouble()).toLong()
            if (lastDay != day) {
                lastDay = day
                // The key is the message index, plus the rows already planned, minus the service
                // rows skipped, which is the message's position once the earlier planned rows are
                // in. Example: A and B on one day and C on the next give keys 0 and 3, producing
                // [day, A, B, day, C]. A missing timestamp counts as 0, and day 0 equals the
                // initial lastDay, so such messages get no day header.
                positionToMessageMap[index + positionToMessageMap.keys.size - serviceMessagesOffset] =
                    ComponentData {
                        +IdComponent(day.toInt())
                        +TypeStringComponent(CommentsInteractor.TypeServiceMessage)
                        +TitleComponent(timeHandler.getRelativeDateWithoutDay(timestamp))
                        +StatusComponent(StatusMaterial.NONE)
                        +TimestampComponent(day)
                    }
                // Any service row breaks the current group, so the next message starts a new one.
                lastParentId = -1
            }

            // Only the first item flagged as new gets the line. It lands after any day header
            // planned for the same item, because the map has already grown by one.
            if (!hasNewLine && data.data[IsNewComponent::class.java] is IsNewComponent) {
                hasNewLine = true
                positionToMessageMap[index + positionToMessageMap.keys.size - serviceMessagesOffset] =
                    ComponentData {
                        +TypeStringComponent(CommentsInteractor.TypeServiceMessage)
                        +TitleComponent(stringProvider.newMessageString)
                        +ColorComponent(colorProvider.getNotStartedColor())
                        +StatusComponent(StatusMaterial.NEW)
                        +IsNewComponent
                    }
                lastParentId = -1
            }

            // A message without a ParentIdComponent stays in the current group. Right after a
            // service row, that means parent -1, so the message gets no group header.
            val parentId =
                (data.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: lastParentId
            val currentHasHeader = data.data[IsHeaderComponent::class.java] is IsHeaderComponent
            if (lastParentId != parentId) {
                lastParentId = parentId
                // Adds or removes IsHeaderComponent on the list's own item, in place.
                with(data) { +IsHeaderComponent }
            } else {
                with(data) { -IsHeaderComponent }
            }
            val newHasHeader = data.data[IsHeaderComponent::class.java] is IsHeaderComponent
            // Only rows whose header flag flipped are redrawn. The index matches the adapter
            // position because the service rows are not yet reinserted.
            if (currentHasHeader != newHasHeader) {
                notifyItemChanged(index)
            }
        }
        return positionToMessageMap
    }

    private fun removeServiceMessages() {
        val removeIndexList = mutableListOf<Int>()
        items.forEachIndexed { index, item ->
            if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == CommentsInteractor.TypeServiceMessage) {
                // Each stored index is reduced by the number of removals before it, so removing in
                // order hits the right rows: service rows at 0 and 3 are stored as 0 and 2.
                removeIndexList.add(index - removeIndexList.size)
            }
        }
        removeIndexList.forEach {
            items.removeAt(it)
            notifyItemRemoved(it)
        }
    }

    private fun addServiceMessages(positionToMessageMap: Map<Int, ComponentData>) {
        // The map keeps insertion order, and its keys ascend, so each row goes in after all
        // earlier rows are already in place.
        positionToMessageMap.forEach {
            this.items.add(it.key, it.value)
            notifyItemInserted(it.key)
        }
    }

    /**
     * Returns the first index carrying IsNewComponent, or -1 if there is none. The new-messages
     * line carries this component too and sits before the first new message, so once service rows
     * are built, the line's position is returned.
     */
    fun getFirstNewPosition(): Int {
        var pos = -1
        run loop@{
            items.forEachIndexed { index, item ->
                if (item.data[IsNewComponent::class.java] is IsNewComponent) {
                    pos = index
                    return@loop
                }
            }
        }
        return pos
    }

    /**
     * True when the item starts a group of comments sharing a parent id, as marked by
     * getServiceMessages.
     */
    fun isTopCommentGroup(position: Int): Boolean =
        getItem(position).data[IsHeaderComponent::class.java] as? IsHeaderComponent != null
}
