package com.elberex.core.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Whether the app runs on a tablet (lists and details side by side).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface IsTablet {
}
