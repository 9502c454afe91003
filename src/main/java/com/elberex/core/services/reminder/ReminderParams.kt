package com.elberex.core.services.reminder

/**
 * What a reminder shows: the item's name and the app link it opens.
 */
class ReminderParams(val name: String?, val uri: String)
