/*
 * The view owns an adapter over a plain list. setTrainings replaces that list and redraws every
 * row. Each holder is inflated from item_learn_training and passes a tap on its row, with its
 * bound training, to the presenter.
 */
package com.elberex.learn.screens.trainings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.R
import com.elberex.learn.data.db.training.Training
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

/**
 * The course list: a row per training, its title, new ones in bold.
 */
class TrainingsAndroidView @Inject constructor() :
    AndroidListView<TrainingsPresenter, TrainingsAndroidView.Adapter>() {

    override fun getLayoutId() = R.layout.screen_learn_trainings

    override fun bindView(view: View) {
        super.bindView(view)
        title = context.getString(R.string.learn_module_title)
    }

    override fun createAdapter() = Adapter(presenter)

    /**
     * Replaces rather than merges, so the rows show exactly the last list given;
     * notifyDataSetChanged redraws them all since no diff is computed.
     */
    fun setTrainings(trainings: List<Training>) {
        adapter.trainings = trainings
        adapter.notifyDataSetChanged()
    }

    class Adapter(presenter: TrainingsPresenter) : ListAdapter<TrainingsPresenter, Training, Holder>(presenter) {

        var trainings: List<Training> = emptyList()

        override fun getItem(position: Int) = trainings[position]

        override fun getItemCount() = trainings.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: TrainingsPresenter) =
            Holder(inflateView(parent, R.layout.item_learn_training), presenter)
    }

    class Holder(view: View, presenter: TrainingsPresenter) : ScreenViewHolder<Training, TrainingsPresenter>(view, presenter) {

        private val title: TextView = view.findViewById(R.id.title)

        init {
            // A tap does nothing while actualData is null.
            view.setOnClickListener { actualData?.let { presenter.onTrainingClick(it) } }
        }

        override fun refreshState(actualData: Training) {
            title.text = actualData.title
            // Both typefaces are set because holders are reused: a row once bold turns normal when
            // it shows a training that is not new.
            title.setTypeface(null, if (actualData.isNew) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        }
    }
}
