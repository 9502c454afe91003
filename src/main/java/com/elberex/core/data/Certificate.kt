package com.elberex.core.data

import java.io.Serializable

/**
 * A certificate the user received for a material, with the time it was received.
 */
data class Certificate(val receivingDate: Long) : Serializable
