package com.elberex.learningprograms.data.api.response

/**
 * The user's answer to one question of a test material; the app reads none of its fields.
 */
class ProgramMaterialTestUserResultDto
