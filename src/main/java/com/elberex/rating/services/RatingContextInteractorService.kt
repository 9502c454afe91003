package com.elberex.rating.services

import com.elberex.core.data.Reward

/**
 * The rating's data for its screens; each call blocks.
 */
interface RatingContextInteractorService {

    /**
     * The rating in the server's order, each user with the place the server gives.
     */
    fun getRating(): List<RatingUserDto>

    /**
     * The rewards of the user from the server, the logged-in user's stored ones for null.
     */
    fun getRewards(userId: Int?): List<Reward>

    /**
     * The logged-in user's stored reward.
     */
    fun getReward(id: Int): Reward?

    /**
     * The logged-in user saw the reward: the server hears of it and it leaves the new count.
     */
    fun markRewardSeen(reward: Reward)
}
