/*
 * Declares a stateless singleton object with no members.
 */
package com.elberex.core.data

object IsVideoInProgressComponent
