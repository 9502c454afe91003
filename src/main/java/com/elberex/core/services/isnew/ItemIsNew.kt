package com.elberex.core.services.isnew

class ItemIsNew(
    val name: String,
    val count: Int
) {

    companion object {

        const val NameTasks: String = "tasks"
        const val NameTasksAnswers: String = "task_answer_statuses"
        const val NameInfos: String = "infos"
        const val NameInfosCategories: String = "info_categories"
        const val NameDiscovers: String = "discovers"
        const val NameTests: String = "tests"
        const val NameCompetenciesTests: String = "competency_tests"
        const val NameTestsChecked: String = "tests_checked"
        const val NameEvents: String = "events"
        const val NameTrainings: String = "trainings"
        const val NameInterviews: String = "interviews"
        const val NameLearningPrograms: String = "learning_programs"
        const val NameLearningProgramsChecked: String = "learning_program_checked"
        const val NameMessages: String = "messages"
        const val NameShopOrders: String = "shop_orders"
        const val NameRatingBadgeAssignments: String = "badges_assignments"
    }
}
