/*
 * Constants for the employee filter: numeric item view-type ids and string keys for a group-clear
 * click and two group kinds.
 */
package com.elberex.myteam.screens.employees_filter

object FilterViewModelConstants {

    const val TYPE_ITEM_ID = 1
    const val TYPE_GROUP_TITLE_ID = 2
    const val TYPE_GROUP_ID = 3
    const val CLICK_GROUP_CLEAR = "group_clear"
    const val TYPE_GROUP_FORM = "form_group"
    const val TYPE_USER_GROUP = "user_group"
}
