package com.elberex.core.data

/**
 * The kind of material a result belongs to; None stands for all kinds.
 */
enum class ResultType {
    /**
     * valueOf needs these exact names, e.g. Training, not TRAINING.
     */
    Training, Test, Survey, Events, LearningPrograms, None
}
