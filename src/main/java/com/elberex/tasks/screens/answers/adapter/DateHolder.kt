package com.elberex.tasks.screens.answers.adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R

class DateHolder(itemView: View) : ComponentHolder(itemView) {

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val date = itemView.findViewById<TextView>(R.id.date)

    override fun refreshState(actualData: ComponentData?) {
        actualData?.let {
            // The Elvis operator binds tighter than the comparison, so a missing timestamp is
            // compared as 0. The timestamp is in seconds, as is the window of nearly a day.
            if ((it.data[TimestampComponent::class.java] as? TimestampComponent)?.time
                    ?: 0 > System.currentTimeMillis() / 1000 - 86399) {
                // Timestamps within that window get the full date with year; older ones get the
                // relative date with the weekday.
                date.text = timeHandler.getDateWithYear(itemView.context, (it.data[TimestampComponent::class.java] as? TimestampComponent)?.time ?: 0).capitalize()
            } else {
                date.text = timeHandler.getRelativeDateWithDay(itemView.context, (it.data[TimestampComponent::class.java] as? TimestampComponent)?.time ?: 0).capitalize()

            }

        }
    }
}
