/*
 * Maps the rating module's entry points to screens. A plain start makes the rating list the new
 * root. Module arguments either root a reward's details by id, or root the rating and then push a
 * rewards screen on top of it.
 */
package com.elberex.rating

import com.elberex.core.data.Reward
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsModuleArguments
import com.elberex.modules.ModuleArguments
import com.elberex.rating.screens.BadgesArguments
import com.elberex.rating.screens.BadgesScreen
import com.elberex.rating.screens.RatingScreen
import com.elberex.rating.screens.RewardDetailsArguments
import com.elberex.rating.screens.RewardDetailsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The rating's routes: the rating, a user's rewards and a reward.
 */
class RatingAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    fun startMainScreen() = newRoot(RatingScreen::class.java, null)

    /**
     * Arguments of any other type open nothing, because this when has no else branch.
     */
    fun handleModuleArguments(arguments: ModuleArguments) {
        when (arguments) {
            is RewardDetailsModuleArguments -> newRoot(RewardDetailsScreen::class.java, RewardDetailsArguments(arguments.id, null))
            is RatingModuleArguments -> when (arguments.type) {
                // The also block runs after newRoot has placed the rating, so the user's rewards
                // are pushed over it; a RatingModuleArguments built with only a type carries
                // userId 0.
                RatingModule.LINK_USER -> startMainScreen().also { startBadgesScreen(arguments.userId) }
                // A null user id makes the badges screen read the logged-in user's stored rewards.
                RatingModule.LINK_BADGES -> startMainScreen().also { startBadgesScreen(null) }
                else -> startMainScreen()
            }
        }
    }

    /**
     * The rewards of the user; the logged-in user's for null.
     */
    fun startBadgesScreen(userId: Int?) = forward(BadgesScreen::class.java, BadgesArguments(userId))

    /**
     * Passing the reward object lets the details screen show it without reading the local table.
     */
    fun startRewardDetailsScreen(reward: Reward) = forward(RewardDetailsScreen::class.java, RewardDetailsArguments(reward.id, reward))
}
