/*
 * Supplies learning-program rows to a recycler list. The whole array is swapped in through data,
 * and getItem and getItemCount read straight from that array. Every row is a
 * LearningProgramItemHolder built on the material_holder_ds layout, whatever the view type.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, LearningProgramItem, ScreenViewHolder<LearningProgramItem, BaseProfileMainPresenter<*, *, *, *, *>>>(
    presenter
) {
    var data: Array<LearningProgramItem> = arrayOf()
        set(value) {
            field = value
            // Any assignment redraws every row, even if the same array is assigned again, because
            // no diff is computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<LearningProgramItem, BaseProfileMainPresenter<*, *, *, *, *>> {
        return LearningProgramItemHolder(
            inflateView(parent, R.layout.material_holder_ds),
            presenter
        )
    }

    /**
     * A position outside the array throws instead of returning null.
     */
    override fun getItem(position: Int): LearningProgramItem = data[position]

    override fun getItemCount(): Int = data.size

}
