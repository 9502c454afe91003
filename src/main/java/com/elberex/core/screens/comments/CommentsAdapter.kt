package com.elberex.core.screens.comments

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.convertDpToPixel
import com.elberex.core.data.BackgroundComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.MarginComponent
import com.elberex.core.data.PaddingComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.ColorProvider
import com.elberex.core.services.OnTopDownScrollListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.math.floor

class CommentsAdapter(
    private val scrollListener: OnTopDownScrollListener,
    private val clickListener: OnComponentClickListener
) : ComponentAdapter(),
    StickHeaderItemDecoration.StickyHeaderInterface {

    companion object {
        const val DaySeconds = 60 * 60 * 24
        const val TypeSelf = 1
        const val TypeOther = 2
        const val TypeService = 3
    }

    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        when (type) {
            TypeSelf -> CommentHolder(inflateView(parent, R.layout.item_comment_self), clickListener)
            TypeOther -> CommentHolder(inflateView(parent, R.layout.item_comment_other), clickListener)
            else -> ServiceMessageHolder(inflateView(parent, R.layout.item_comment_service))
        }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return when ((data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "self" -> TypeSelf
            "service" -> TypeService
            else -> TypeOther
        }
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Binding the last position signals that the bottom was reached; the top signal fires at
        // the first non-service item, because separators may precede it.
        if (position == itemCount - 1) {
            scrollListener.onScrollIsDown()
        } else {
            // Recomputed on each bind; it is -1 when every item is a service message, so the top
            // signal never fires in that case.
            val firstNormalMessageIndex = items.indexOfFirst {
                (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type != "service"
            }
            if (position == firstNormalMessageIndex) {
                scrollListener.onScrollIsTop()
            }
        }
    }

    /**
     * Walks upward to the nearest header for the sticky decoration and returns -1 when no header
     * lies at or above the item.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int =
        if (itemPosition >= 0) {
            var headerPosition = -1
            var i = itemPosition
            while (i >= 0) {
                if (isHeader(i)) {
                    headerPosition = i
                    break
                } else {
                    headerPosition = -1
                }
                i--
            }
            headerPosition
        } else {
            -1
        }

    override fun isHeader(itemPosition: Int): Boolean =
        getItem(itemPosition).let {
            val serviceType =
                (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            // Only date separators carry a timestamp, so the not-viewed separator never becomes a
            // sticky header.
            serviceType == "service" && it.data[TimestampComponent::class.java] is TimestampComponent
        }

    override fun onClickHeader(childAdapterPosition: Int) {
        /* do nothing */
    }

    fun addTopItems(comments: List<ComponentData>) = addItems(0, comments)

    fun addBottomItems(comments: List<ComponentData>) = addItems(itemCount, comments)

    fun addItems(position: Int, comments: List<ComponentData>) {
        // An empty page still refreshes an empty list once, so the view is redrawn for that state.
        if (comments.isEmpty()) {
            if (items.size == 0) notifyDataSetChanged()
            return
        }
        // Separators are stripped before the merge and rebuilt afterwards, so the positions
        // computed later refer to a list of comments only.
        removeServiceMessages()
        val filtered = comments.toMutableList()
        // Incoming items equal to ones already held are dropped, so a repeated page adds nothing
        // twice.
        filtered.removeAll(items)
        // The insert position is clamped to the list size; for example, position 10 with 4 items
        // appends at index 4.
        val insertPosition = minOf(items.size, position)
        this.items.addAll(insertPosition, filtered)
        notifyItemRangeInserted(insertPosition, filtered.size)
        addServiceMessages(getServiceMessages(items))
    }

    private fun getServiceMessages(items: List<ComponentData>): Map<Int, ComponentData> {
        var currentSenderId: Int = -1
        var currentDay: Long = 0L
        var isNewDefined = false
        var shift: Int = 0
        val toInsert = mutableMapOf<Int, ComponentData>()
        // Map keys are positions in the final list, and each queued separator pushes later keys
        // one further; separators before comments 0 and 3 land at keys 0 and 4.
        items.forEachIndexed { index, it ->
            if ((it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service") {
                shift++
                return@forEachIndexed
            }
            val time = (it.data[TimestampComponent::class.java] as? TimestampComponent)?.time
                ?: 0L
            val day = floor((time / DaySeconds).toDouble()).toLong()
            if (currentDay != day) {
                currentDay = day
                val messageIndex = index + toInsert.keys.size - shift
                toInsert[messageIndex] = ComponentData {
                    listOf(
                        TypeStringComponent("service"),
                        TimestampComponent(currentDay * DaySeconds),
                        StringComponent(
                            when (timeHandler.continuousDaysDifference(currentDay * DaySeconds, timeHandler.time)) {
                                in 0..1 -> stringProvider.getTodayYesterdaySeparator()
                                in 2..6 -> stringProvider.getDayOfTheWeekSeparator(currentDay * DaySeconds * 1000)
                                else -> stringProvider.getOtherTypeSeparator(currentDay * DaySeconds * 1000)
                            }
                        ),
                        BackgroundComponent(colorProvider.provideColor(R.color.colorSecondaryTransparent25)),
                        MarginComponent(topPx = convertDpToPixel(6.0).toInt()),
                        PaddingComponent(
                            leftPx = convertDpToPixel(8.0).toInt(),
                            topPx = convertDpToPixel(4.0).toInt(),
                            rightPx = convertDpToPixel(8.0).toInt(),
                            bottomPx = convertDpToPixel(4.0).toInt()
                        )
                    ).forEach { +it }
                }
                // Resetting the group id makes the next comment after a separator start a new
                // sender group, so its name is shown again.
                currentSenderId = -1
            }
            // Only the first item flagged as new gets the not-viewed separator.
            if (!isNewDefined && it.data[IsNewComponent::class.java] is IsNewComponent) {
                isNewDefined = true
                val messageIndex = index + toInsert.keys.size - shift
                toInsert[messageIndex] = ComponentData {
                    listOf(
                        TypeStringComponent("service"),
                        StringComponent(stringProvider.getNotViewedMessagesTitle()),
                        BackgroundComponent(colorProvider.provideColor(R.color.colorSecondaryTransparent25)),
                        MarginComponent(topPx = convertDpToPixel(6.0).toInt()),
                        PaddingComponent(
                            leftPx = convertDpToPixel(8.0).toInt(),
                            topPx = convertDpToPixel(4.0).toInt(),
                            rightPx = convertDpToPixel(8.0).toInt(),
                            bottomPx = convertDpToPixel(4.0).toInt()
                        )
                    ).forEach { +it }
                }
                currentSenderId = -1
            }
            // An item without ParentIdComponent joins the current group instead of starting a new
            // one.
            val parentId =
                (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                    ?: currentSenderId

            val wasHeader = it.data[IsHeaderComponent::class.java] is IsHeaderComponent
            if (currentSenderId != parentId) {
                currentSenderId = parentId
                with(it) { +IsHeaderComponent }
            } else with(it) { -IsHeaderComponent }
            val isHeader = it.data[IsHeaderComponent::class.java] is IsHeaderComponent
            // Only rows whose header flag actually flipped are re-bound.
            if (wasHeader != isHeader) notifyItemChanged(index)
        }
        return toInsert
    }

    private fun removeServiceMessages() {
        items.withIndex()
            .filter {
                (it.value.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ==
                    "service"
            }
            .let { messages ->
                // counting shift of elements after removal
                val shiftIndices = mutableListOf<Int>()
                // Each earlier removal moves later items down by one; service items at 2 and 5 are
                // removed at 2 and then at 4.
                messages.forEach {
                    shiftIndices.add(it.index - shiftIndices.size)
                }
                shiftIndices
            }
            .forEach { index ->
                items.removeAt(index)
                notifyItemRemoved(index)
            }
    }

    private fun addServiceMessages(map: Map<Int, ComponentData>) {
        // Insertion relies on ascending key order; mutableMapOf keeps insertion order, and keys
        // here are added in ascending order.
        map.forEach {
            items.add(it.key, it.value)
            notifyItemInserted(it.key)
        }
    }

    fun getFirstNewPosition(): Int =
        items.indexOfFirst {
            it.data[IsNewComponent::class.java] is IsNewComponent
        }

    fun isTopCommentGroup(position: Int): Boolean =
        getItem(position).data[IsHeaderComponent::class.java] is IsHeaderComponent
}
