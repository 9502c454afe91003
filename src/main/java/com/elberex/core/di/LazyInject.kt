package com.elberex.core.di

import com.elberex.core.app.BaseApp

/**
 * Looks the instance up in the application's assembly on first read.
 */
inline fun <reified T> lazyInject(): Lazy<T> = lazy { BaseApp.getApplication().assembly.getInstance(T::class.java) }
