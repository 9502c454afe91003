/*
 * Both calls suspend, so callers run them from a coroutine; answers come wrapped in
 * BaseElberexBean.
 */
package com.elberex.learn.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.learn.data.db.training.Training

/**
 * The learn module's server calls.
 */
interface LearnContextInteractorService {

    suspend fun getTrainings(): BaseElberexBean<List<Training>>

    suspend fun sendScormProgress(trainingId: Int, message: String): BaseElberexBean<Any>
}
