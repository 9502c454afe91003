package com.elberex.learningprograms.data.api.response

/**
 * One answer of a SCORM material's interactions; the app reads none of its fields.
 */
class InteractionStatisticDto
