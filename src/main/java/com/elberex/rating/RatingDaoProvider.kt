package com.elberex.rating

import android.content.Context
import com.elberex.core.data.Reward
import com.elberex.core.data.db.BaseDaoProvider

/**
 * The rating's database: the logged-in user's rewards.
 */
class RatingDaoProvider(context: Context) : BaseDaoProvider(context, "rating_db", null, 1) {

    /**
     * Only Reward rows live in this database.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(Reward::class.java)
}
