/*
 * Shows one reward and then reports it seen. The presenter takes the reward from its arguments
 * when the caller passed one. Otherwise it reads the reward by id from the local table on an IO
 * thread, and it navigates back when neither yields a reward. After the view is filled, marking
 * the reward seen runs on IO with every failure swallowed, so the screen stays as shown even when
 * the server cannot be reached.
 */
package com.elberex.rating.screens

import android.widget.TextView
import com.elberex.R
import com.elberex.core.data.Reward
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One of the logged-in user's rewards; opening it marks it seen.
 */
class RewardDetailsScreen @Inject constructor(presenter: RewardDetailsPresenter, view: RewardDetailsView, interactor: RatingContextInteractorService) :
    Screen<RatingAndroidRouter, RewardDetailsPresenter, RewardDetailsView, RatingContextInteractorService, RewardDetailsArguments>(presenter, view, interactor)

/**
 * The reward [id], or the [reward] itself where the caller has it.
 */
class RewardDetailsArguments(val id: Int, val reward: Reward?) : ScreenArguments

class RewardDetailsPresenter @Inject constructor() :
    Presenter<RatingAndroidRouter, RewardDetailsView, RatingContextInteractorService, RewardDetailsArguments>(), CoroutineScope by MainScope() {

    override fun showed() {
        super.showed()
        launch {
            // The argument is tried first, then the table; the second elvis returns from the
            // coroutine through back(), so an id from RewardDetailsModuleArguments with no stored
            // reward leaves the screen.
            val reward = arguments.reward ?: withContext(Dispatchers.IO) { interactor.getReward(arguments.id) } ?: return@launch back()
            view.showReward(reward)
            // If the report fails, markRewardSeen stops before clearing isNew, so the reward stays
            // counted as new and is reported again on the next opening.
            withContext(Dispatchers.IO) { runCatching { interactor.markRewardSeen(reward) } }
        }
    }
}

class RewardDetailsView @Inject constructor(private val timeHandler: ElberexTimeHandler) : AndroidView<RewardDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_reward_details

    fun showReward(reward: Reward) {
        // The screen title and the name field both show the reward's name.
        title = reward.name
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(reward.image)
        root.findViewById<TextView>(R.id.name).text = reward.name
        root.findViewById<TextView>(R.id.description).text = reward.description
        root.findViewById<TextView>(R.id.date).text = timeHandler.getFormattedDate(reward.receivedAt)
    }
}
