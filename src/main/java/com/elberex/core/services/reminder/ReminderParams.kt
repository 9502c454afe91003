package com.elberex.core.services.reminder

/**
 * What a reminder notification shows: the item's name and the in-app link it opens.
 */
class ReminderParams(val name: String?, val uri: String)
