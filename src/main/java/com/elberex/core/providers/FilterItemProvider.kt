/*
 * Orders filter keys by the position of the module each key belongs to, using the module orders
 * from ModuleAvailabilityProvider. Each known key is turned into a pair of (module order, module
 * name). The pairs are deduplicated and sorted in ascending order, and then each module adds those
 * of its keys that appear in the input. Unknown keys are dropped and a repeated key appears only
 * once. For example, with the input [trainings, tests, events] and orders events 0, trainings 1,
 * evaluations 2, the result is [events, trainings, tests].
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider

class FilterItemProvider {
    /**
     * Taken from the application assembly when the provider is constructed.
     */
    private val availabilityProvider: ModuleAvailabilityProvider =
            BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    fun getFiltersOrderedByModuleList(filters: List<String>): List<String> {
        val result = mutableListOf<String>()

        val sortedListForModuleOrder = mutableListOf<Pair<Int, String>>()

        // Tests and interviews both map to the evaluations module, so a list with both keys
        // produces two equal pairs.
        filters.forEach { moduleName ->
            when (moduleName) {
                EvaluationFilters.INTERVIEWS,
                EvaluationFilters.TESTS -> {
                    sortedListForModuleOrder.add(Pair(availabilityProvider.getModuleOrder("evaluations"), "evaluations"))
                }

                TrainingFilters.EVENTS -> {
                    sortedListForModuleOrder.add(Pair(availabilityProvider.getModuleOrder("events"), "events"))
                }

                TrainingFilters.TRAININGS -> {
                    sortedListForModuleOrder.add(Pair(availabilityProvider.getModuleOrder("trainings"), "trainings"))
                }

                TrainingFilters.LEARNING_PROGRAMS -> {
                    sortedListForModuleOrder.add(Pair(availabilityProvider.getModuleOrder("learning_programs"), "learning_programs"))
                }

            }

        }

        // The set removes equal pairs, keeping the order in which they were first seen. sortedBy
        // is stable, so modules with the same order stay in that first-seen order.
        sortedListForModuleOrder.toMutableSet().sortedBy { it.first }.forEach {
            when (it.second) {
                "evaluations" -> {
                    // Tests always come before interviews, whatever their order in the input.
                    if (filters.contains(EvaluationFilters.TESTS)) {
                        result.add(EvaluationFilters.TESTS)
                    }
                    if (filters.contains(EvaluationFilters.INTERVIEWS)) {
                        result.add(EvaluationFilters.INTERVIEWS)
                    }
                }

                "events" -> {
                    if (filters.contains(TrainingFilters.EVENTS)) {
                        result.add(TrainingFilters.EVENTS)
                    }
                }

                "trainings" -> {
                    if (filters.contains(TrainingFilters.TRAININGS)) {
                        result.add(TrainingFilters.TRAININGS)
                    }
                }

                "learning_programs" -> {
                    if (filters.contains(TrainingFilters.LEARNING_PROGRAMS)) {
                        result.add(TrainingFilters.LEARNING_PROGRAMS)
                    }
                }
            }
        }

        return result
    }

    object EvaluationFilters {
        const val INTERVIEWS = "interviews"
        const val TESTS = "tests"
    }

    /**
     * These keys are the same strings as the module names used in the matching above. The
     * evaluation keys are not.
     */
    object TrainingFilters {
        const val EVENTS = "events"
        const val TRAININGS = "trainings"
        const val LEARNING_PROGRAMS = "learning_programs"
    }

}
