package com.elberex.data

import java.io.Serializable

/**
 * One reminder period of a reminder type: the reminder is shown [period] seconds after it fired.
 */
class Reminder(val period: Long) : Serializable
