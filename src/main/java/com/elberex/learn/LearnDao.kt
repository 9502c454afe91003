package com.elberex.learn

import javax.inject.Qualifier

/**
 * Marks the learn database's DaoProvider.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LearnDao
