package com.elberex.info.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * The info module's database.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface InfoDao {
}
