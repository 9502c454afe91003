package com.elberex.core.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * The rating module's database (rewards).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface RatingDao {
}
