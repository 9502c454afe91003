package com.elberex.core.providers.admin_channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * The database of the administrator's messages.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface MessagesDao {
}
