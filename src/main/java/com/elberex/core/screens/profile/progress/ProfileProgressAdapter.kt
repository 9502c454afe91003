/*
 * Builds the profile progress screen's list of widgets. getItemViewType maps each Widget's type
 * constant to a number, and RecyclerView passes that number to onCreateViewHolder, which inflates
 * the matching layout and builds a holder wired to the shared presenter. The numbers only have to
 * agree between those two methods, and they decide which holders RecyclerView may recycle for one
 * another. Rows change only when the whole list is replaced through items, which rebinds every
 * row.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.kpi.widget.KpiWidgetHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.dataMyTeam.LastActivityHolder
import com.elberex.core.screens.profile.progress.discover.DiscoversHolder
import com.elberex.core.screens.profile.progress.favorites.FavoritesHolder
import com.elberex.core.screens.profile.progress.learn.CourseHolder
import com.elberex.core.screens.profile.progress.learning_program.LearningProgramHolder
import com.elberex.core.screens.profile.progress.month_focus.MonthFocusHolder
import com.elberex.core.screens.profile.progress.my_team.MyTeamHolder
import com.elberex.core.screens.profile.progress.rewards.RewardsHolder
import com.elberex.core.screens.profile.progress.tests.TestsHolder
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.continueData
import com.elberex.core.view.results_widget.discover
import com.elberex.core.view.results_widget.favorites
import com.elberex.core.view.results_widget.kpi
import com.elberex.core.view.results_widget.lastActivity
import com.elberex.core.view.results_widget.learningProgram
import com.elberex.core.view.results_widget.monthFocus
import com.elberex.core.view.results_widget.offline
import com.elberex.core.view.results_widget.personalData
import com.elberex.core.view.results_widget.rating
import com.elberex.core.view.results_widget.results
import com.elberex.core.view.results_widget.rewards
import com.elberex.core.view.results_widget.sync
import com.elberex.core.view.results_widget.team
import com.elberex.core.view.results_widget.test
import com.elberex.core.view.results_widget.training
import com.elberex.core.view.results_widget.holders.MyResultsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The presenter goes to the base ListAdapter and to every holder created here, while isTablet is
 * read only when building MyTeamHolder.
 */
class ProfileProgressAdapter(
    private val moduleDescriptionProvider: ModuleDescriptionProvider,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    @param:IsTablet val isTablet: Boolean
) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(
        presenter
    ) {
    /**
     * Starts empty, so getItemCount is zero until a list is assigned. Each assignment calls
     * notifyDataSetChanged, so RecyclerView rebinds every visible row instead of working out what
     * changed.
     */
    var items: List<Widget> = ArrayList()
        set(items) {
            field = items
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup, type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        // The type argument is a number returned by getItemViewType, so each branch here must
        // match a return there; for example, a favorites widget yields 16 and gets a
        // FavoritesHolder on item_widget_group.
        return when (type) {
            0 ->
                RatingHolder(
                    inflateView(parent, R.layout.item_widget_rating),
                    presenter
                )

            1 ->
                ContinueHolder(
                    inflateView(parent, R.layout.item_widget_button),
                    presenter
                )

            2 ->
                MyTeamHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter,
                    isTablet
                )

            // Several branches inflate item_widget_group but keep separate numbers, because
            // RecyclerView reuses a holder only for rows of the same view type, so a CourseHolder
            // is never handed a tests or discover widget.
            3 ->
                CourseHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )

            4 ->
                TestsHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )

            6 ->
                MonthFocusHolder(
                    moduleDescriptionProvider,
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )

            7 ->
                MyResultsHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )

            8 ->
                DiscoversHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )

            // Sync uses 99 rather than the next free number, which works because getItemViewType
            // returns the same value.
            99 ->
                SyncHolder(
                    inflateView(parent, R.layout.item_widget_sync),
                    presenter
                )

            10 -> OfflineHolder(
                inflateView(parent, R.layout.item_dashboard_offline), presenter
            )

            11 -> PersonalDataHolder(
                inflateView(parent, R.layout.item_widget_button), presenter
            )

            12 -> KpiWidgetHolder(
                inflateView(parent, R.layout.item_widget_kpi), presenter
            )

            13 -> RewardsHolder(
                inflateView(parent, R.layout.item_widget_reward_group), presenter
            )

            14 -> LastActivityHolder(
                inflateView(parent, R.layout.item_widget_last_activity),
                presenter
            )

            15 -> LearningProgramHolder(
                inflateView(parent, R.layout.item_widget_group), presenter
            )

            16 -> FavoritesHolder(
                inflateView(parent, R.layout.item_widget_group), presenter
            )

            // Unknown widget types get an empty placeholder holder
            else -> object : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(
                View(parent.context), presenter
            ) {
                // refreshState ignores its data, so a widget that gets -1 from getItemViewType
                // still takes a position in the list but shows a blank View.
                override fun refreshState(actualData: Widget?) {
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The widget's type is compared against the results_widget constants, and the first
        // constant that matches decides the view type number.
        when (items[position].type) {
            rating -> return 0
            continueData -> return 1
            team -> return 2
            training -> return 3
            test -> return 4
            monthFocus -> return 6
            results -> return 7
            discover -> return 8
            sync -> return 99
            offline -> return 10
            kpi -> return 12
            personalData -> return 11
            rewards -> return 13
            lastActivity -> return 14
            learningProgram -> return 15
            favorites -> return 16
        }
        // Reached when no constant matched, and the else branch of onCreateViewHolder handles -1.
        return -1
    }

    override fun getItem(position: Int): Widget? {
        // Returns the list element directly, so a position outside 0 until items.size throws
        // IndexOutOfBoundsException instead of returning null.
        return items[position]
    }

    override fun getItemCount(): Int {
        // Follows the current items list, so the count changes only when items is reassigned.
        return items.size
    }
}
