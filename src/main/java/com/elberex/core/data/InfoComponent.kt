/*
 * Wraps hint text; FormQuestionComponents passes an empty string when a question has no hint.
 */
package com.elberex.core.data

class InfoComponent(val info: String)
