/*
 * Binds one row of the answer history from a ComponentData whose data map is keyed by component
 * class. refreshState reads the timestamp, description and indicator status and turns them into
 * the time, name and status text. The presence of a comment component sets whether the comment
 * view shows. The status-changed marker sets the indicator state. The click handler is set once
 * per holder and reports whatever data the holder has when the click happens.
 */
package com.elberex.tasks.screens.answers.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.view.IndicatorComponentView
import com.elberex.tasks.R

class AnswerHolder(itemView: View, clickListener: OnComponentClickListener) :
    ComponentHolder(itemView) {

    /**
     * Looked up once for each holder from the application assembly, then reused on every bind.
     */
    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val status: TextView = itemView.findViewById(R.id.title)
    private val indicator: IndicatorComponentView = itemView.findViewById(R.id.indicator)
    private val taskName: TextView = itemView.findViewById(R.id.text)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val comment: TextView = itemView.findViewById(R.id.comment)

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the holder's current actualData when the click happens, so a recycled
                // holder reports its latest bound item.
                clickListener.onComponentClick(actualData)
            }
        })
    }

    /**
     * With null data nothing is touched, so the views keep whatever an earlier bind left in them.
     */
    override fun refreshState(actualData: ComponentData?) {
        actualData?.apply {
            // A missing timestamp, or one of the wrong type, becomes 0 and is formatted like any
            // other time.
            time.text = timeHandler.getFormattedTime(data[TimestampComponent::class.java]?.let {
                it as? TimestampComponent
            }?.time ?: 0)
            taskName.text = data[DescriptionComponent::class.java]?.let {
                it as? DescriptionComponent
            }?.description
            // Unknown or missing status values give empty title text.
            status.text = when (data[IndicatorComponent::class.java]?.let { it as? IndicatorComponent }?.status) {
                "checking" -> itemView.context.string(R.string.common_under_check_text)
                "failed" -> itemView.context.string(R.string.common_not_done_status_text)
                "completed" -> itemView.context.string(R.string.common_done_status_text)
                else -> ""
            }
            (data[HasCommentComponent::class.java] as? HasCommentComponent)?.let {
                // Only the presence of HasCommentComponent counts; the comment view's text is not
                // set here.
                comment.visibility = View.VISIBLE
            } ?: run {
                comment.visibility = View.GONE
            }
            (data[HasStatusChangedComponent::class.java] as? HasStatusChangedComponent)?.let {
                // The status-changed marker takes priority over the status value.
                indicator.setStatus(IndicatorComponentView.Status.CHANGED)
            } ?: run {
                // Unlike the title, any other status falls to COMPLETED here. For example, status
                // "pending" gives an empty title but a completed indicator.
                indicator.setStatus(when (data[IndicatorComponent::class.java]?.let { it as? IndicatorComponent }?.status) {
                    "checking" -> IndicatorComponentView.Status.CHECKING
                    "failed" -> IndicatorComponentView.Status.FAILED
                    else -> IndicatorComponentView.Status.COMPLETED
                })
            }
        }
    }

}
