/*
 * Shows a list of rewards for the user picked in the rating. When the screen is shown, the
 * presenter loads the rewards on an IO thread, passing the optional user id from its arguments to
 * the interactor. It then hands the list to the view, which replaces the adapter's items
 * wholesale. A failed load shows a no-internet notice and leaves the list as it was. Row taps go
 * back to the presenter, which decides whether a details screen opens.
 */
package com.elberex.rating.screens

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.R
import com.elberex.core.data.Reward
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A user's rewards; the logged-in user's (no [userId]) come from the synced ones.
 */
class BadgesScreen @Inject constructor(presenter: BadgesPresenter, view: BadgesView, interactor: RatingContextInteractorService) :
    Screen<RatingAndroidRouter, BadgesPresenter, BadgesView, RatingContextInteractorService, BadgesArguments>(presenter, view, interactor)

/**
 * Null means the logged-in user; RatingPresenter passes null for the current user's own row.
 */
class BadgesArguments(val userId: Int?) : ScreenArguments

class BadgesPresenter @Inject constructor() :
    ListPresenter<RatingAndroidRouter, BadgesView, RatingContextInteractorService, BadgesArguments>(), CoroutineScope by MainScope() {

    override fun showed() {
        super.showed()
        // MainScope runs this on the main dispatcher, so the view is touched on the UI thread
        // while only the load moves to IO.
        launch {
            try {
                // arguments?.userId is null both for the logged-in user and when no arguments are
                // set, so either case reads the stored rewards.
                view.setRewards(withContext(Dispatchers.IO) { interactor.getRewards(arguments?.userId) })
            } catch (e: Exception) {
                // Any failure, including an error returned by the rewards API, shows the same
                // no-internet notice.
                view.showNoNetwork()
            }
        }
    }

    /**
     * Only the logged-in user's rewards open.
     */
    fun onRewardClick(reward: Reward) {
        if (arguments?.userId == null) router.startRewardDetailsScreen(reward)
    }
}

class BadgesView @Inject constructor() : AndroidListView<BadgesPresenter, BadgesView.RewardsAdapter>() {

    override fun getLayoutId() = R.layout.screen_rating_list

    override fun getEmptyViewLayoutId() = R.layout.view_rating_empty

    override fun createAdapter() = RewardsAdapter(presenter)

    fun setRewards(rewards: List<Reward>) {
        // The list is replaced, not merged, and notifyDataSetChanged rebinds every row.
        adapter.items = rewards
        adapter.notifyDataSetChanged()
    }

    fun showNoNetwork() = Notifier.notify(root, R.string.common_error_no_internet, Notifier.Length.LONG)

    class RewardsAdapter(presenter: BadgesPresenter) : ListAdapter<BadgesPresenter, Reward, ScreenViewHolder<Reward, BadgesPresenter>>(presenter) {
        var items: List<Reward> = emptyList()

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BadgesPresenter) =
            object : ScreenViewHolder<Reward, BadgesPresenter>(inflateView(parent, R.layout.item_rating_user), presenter) {
                init {
                    // actualData is read when the tap happens, not when the holder is created, so
                    // the click follows the row's current data.
                    itemView.setOnClickListener { presenter.onRewardClick(actualData) }
                }

                override fun refreshState(actualData: Reward) {
                    // The place column of the shared user-row layout shows the new status text for
                    // an unseen reward and the empty mark otherwise.
                    itemView.findViewById<TextView>(R.id.place).setText(if (actualData.isNew) R.string.common_new_status_text else R.string.rating_empty_mark)
                    itemView.findViewById<TextView>(R.id.name).text = actualData.name
                    // points is passed twice, once to pick the plural form and once as the format
                    // argument; 1 picks the singular form and fills it with 1.
                    itemView.findViewById<TextView>(R.id.points).text =
                        itemView.resources.getQuantityString(R.plurals.achievements_scores, actualData.points, actualData.points)
                    itemView.findViewById<ElberexImageComponentView>(R.id.image).setImage(actualData.image)
                }
            }
    }
}
