package com.elberex.core.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Whether the device is a tablet, where lists and details show side by side.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface IsTablet {
}
