/*
 * Shows a list that mixes date header rows and answer rows, choosing the row kind by whether an
 * item's data holds an IsDateComponent. Date rows are built into DateHolder views, and answer rows
 * into AnswerHolder views, which alone receive the click listener. For the sticky header
 * interface, each item's header is found by walking back to the nearest date row. Binding the last
 * row calls the down-scroll listener, and setSelectedById marks an item by its IdComponent.
 */
package com.elberex.tasks.screens.answers.adapter

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDateComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.experemental.view.answerView
import com.elberex.core.experemental.view.comment
import com.elberex.core.experemental.view.date
import com.elberex.core.experemental.view.dateView
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.indicator
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.time
import com.elberex.core.experemental.view.titleTextHigh
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class AnswersAdapter(private val clickListener: OnComponentClickListener, private val downScrollListener: OnDownScrollListener) :
    ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and isHeader compare only
     * against TYPE_DATE, so any other code becomes an answer row.
     */
    companion object {
        const val TYPE_DATE = 0
        const val TYPE_ANSWER = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return if (type == TYPE_DATE) {
            DateHolder(parent.frame {
                dateView {
                    date {
                        paddingLeft(parent.dp(16f))
                        paddingTop(parent.dp(32f))
                        date()
                    }
                }
            })
        } else {
            // Answer row layout: an indicator on the left, a title and comment, single-line text
            // in the middle, and the time on the right.
            AnswerHolder(parent.frame {
                answerView {
                    left {
                        paddingLeft(parent.dp(16f))
                        paddingTop(parent.dp(16f))
                        indicator()
                    }
                    middleStatusAndComment {
                        titleTextHigh()
                        comment()
                    }
                    middle {
                        paddingLeft(parent.dp(8f))
                        paddingTop(parent.dp(8f))
                        paddingRight(parent.dp(36f))
                        text(maxLines = 1) {
                            paddingTop(parent.dp(4f))
                            paddingBottom(parent.dp(13f))
                        }
                    }
                    right {
                        paddingTop(parent.dp(36f))
                        paddingRight(parent.dp(16f))
                        time()
                    }
                }
            }, clickListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The row kind depends only on whether an IsDateComponent is stored under its class key,
        // not on any of its fields.
        return if (getItem(position).data[IsDateComponent::class.java] is IsDateComponent) {
            TYPE_DATE
        } else {
            TYPE_ANSWER
        }
    }


    /**
     * This runs on every bind of the last position, so rebinding that row, or binding a list of
     * one item, calls onScrollIsDown again.
     */
    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Reaching the last item asks for the next page
        if(position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

    /**
     * Walks back from itemPosition to the nearest date row. With headers at 0 and 4, item 6 gives
     * 4 and item 3 gives 0. With no header at or above the item, the result is -1.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var itemPositionNow = itemPosition
        while (itemPositionNow >= 0 && !isHeader(itemPositionNow)) {
            itemPositionNow -= 1
        }
        return if (itemPositionNow < 0) -1 else itemPositionNow
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == TYPE_DATE
    }

    override fun onClickHeader(childAdapterPosition: Int) {

    }

    /**
     * Selects the first item whose IdComponent matches the id; when none matches, nothing changes.
     */
    fun setSelectedById(id: Int) {
        items.find {
            val component = it.data[IdComponent::class.java]
            // The is check also skips items with no IdComponent, so they never match.
            component is IdComponent && component.id == id
        }?.let {
            setSelected(it)
        }
    }
}
