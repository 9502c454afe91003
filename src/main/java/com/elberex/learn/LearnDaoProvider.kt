package com.elberex.learn

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.learn.data.db.providers.statistic.FinalTestStatistic
import com.elberex.learn.data.db.providers.statistic.ScormStatistic
import com.elberex.learn.data.db.providers.training.MaterialVideoSettings
import com.elberex.learn.data.db.training.Training

/**
 * The learn database: the trainings, the video positions and the SCORM progress not yet sent.
 */
class LearnDaoProvider(context: Context) : BaseDaoProvider(context, "learn_db", null, DatabaseVersions.Learn) {

    /**
     * These are the classes kept as tables in learn_db.
     */
    override fun getTables(): Array<Class<*>> =
        arrayOf(Training::class.java, MaterialVideoSettings::class.java, ScormStatistic::class.java, FinalTestStatistic::class.java)
}
