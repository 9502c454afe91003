/*
 * Holds the string tags that mark each kind of row in an answer's details list.
 */
package com.elberex.tasks.screens.answers_detalization

class AnswerDetailsType {

    companion object {
        const val COMMENT = "comment"
        const val STATUS = "status"
        const val SEND_TIME = "send_time"
        const val FIELDS_LABEL = "date"
        const val FIELD_VALUE = "field_value"
    }
}
