package com.elberex.core.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * The device shows lists and details side by side.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface IsTablet {
}
