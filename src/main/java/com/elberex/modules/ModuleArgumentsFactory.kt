/*
 * Turns a link string into the arguments object a module needs to open a given screen. Web links
 * that match the configured scheme, host and path are parsed by ElberexLinkParser and dispatched
 * on the link's module name and path parameters. Any other string is treated as a push deeplink:
 * it is parsed as a Uri and dispatched on the target module's id, reading query parameters.
 * getModuleId separately maps module names and their aliases to module ids. Unreadable numbers
 * collapse to 0 through parseIntSafe, so 0 is read as "absent" throughout.
 */
package com.elberex.modules

import android.net.Uri

import com.elberex.R
import com.elberex.attestation.AttestationModule
import com.elberex.attestation.AttestationModuleArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ResultType
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.screens.profile.ProfileModuleArguments.ProfileTab
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsModuleArguments
import com.elberex.core.string
import com.elberex.discover.DiscoverModule
import com.elberex.discover.DiscoverModuleArguments
import com.elberex.events.EventsModule
import com.elberex.events.EventsModuleArguments
import com.elberex.gift_store.GiftStoreModule
import com.elberex.gift_store.GiftStoreModuleArguments
import com.elberex.info.InfoModule
import com.elberex.info.InfoModuleArguments
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.learn.LearnModule
import com.elberex.learn.LearnModuleArguments
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.LearningProgramsModuleArguments
import com.elberex.message_chat.MessagesModule
import com.elberex.message_chat.MessagesModuleArguments
import com.elberex.myteam.MyTeamModule
import com.elberex.myteam.MyTeamModuleArguments
import com.elberex.profile.ProfileModule
import com.elberex.rating.RatingModule
import com.elberex.rating.RatingModuleArguments
import com.elberex.results.ResultsModule
import com.elberex.results.ResultsModuleArguments
import com.elberex.tasks.TasksModule
import com.elberex.tasks.TasksModuleArguments

/**
 * Фабрика, содержит логику парсинга переданных uri на основе которых создает аргументы для модулей
 */
class ModuleArgumentsFactory {
    companion object {
        const val ARGUMENT_SKIP_HOME = "skipHome"
    }

    /**
     * Read only by the rating branch, to open the current user's rating.
     */
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    /**
     * Accepts more aliases than getModuleArguments handles; for example "trainings" resolves to
     * LearnModule, but only "courses" builds arguments there. An empty name resolves to the
     * profile module, while null and unknown names give -1.
     */
    fun getModuleId(module: String?): Int = when (module) {
        null -> -1
        "events" -> EventsModule.MODULE_ID
        "video", "discovers" -> DiscoverModule.MODULE_ID
        "learning_programs", "learning-programs" -> LearningProgramsModule.MODULE_ID
        "infos", "information", "certificates" -> InfoModule.MODULE_ID
        "evaluation", "interviews", "evaluations", "tests", "competencies" -> AttestationModule.MODULE_ID
        "results", "my-results" -> ResultsModule.MODULE_ID
        "tasks" -> TasksModule.MODULE_ID
        "trainings", "courses" -> LearnModule.MODULE_ID
        "messages", "newsfeed", "reminders" -> MessagesModule.MODULE_ID
        "" -> ProfileModule.MODULE_ID
        "profile" -> ProfileModule.MODULE_ID
        "rating", "badges", "ratings", "achievements" -> RatingModule.MODULE_ID
        "gift-store", "shop" -> GiftStoreModule.MODULE_ID
        "my-team", "myteam-users", "myteam-materials" -> MyTeamModule.MODULE_ID
        else -> -1
    }

    /**
     * Returns null when the link cannot be turned into arguments. The caller's skipHomeScreen flag
     * is combined with AND with the link's own skipHome value.
     */
    fun getModuleArguments(module: Module, data: String, skipHomeScreen: Boolean = true): ModuleArguments? {
        val application = BaseApp.getApplication()
        val deepLink = String.format(
            "^%s://.*%s%s/.*",
            application.string(R.string.config_web_scheme),
            application.string(R.string.config_web_host).replace("*", ""),
            application.string(R.string.config_web_path)
        )

        return if (data.matches(deepLink.toRegex())) {
            val link = ElberexLinkParser(data)
            // Only the exact string "false" in the link turns skipping off, and a missing value
            // keeps it on; a false skipHomeScreen always wins.
            val skipHome = link.skipHome != false.toString() && skipHomeScreen

            when (link.module) {
                "learning-programs" -> {
                    // A link without an id still opens learning programs, with id -1.
                    val id = link.id?.toInt() ?: -1
                    LearningProgramsModuleArguments(id, skipHome)
                }

                "events" -> {
                    // The tab value names which path parameter holds the id. For example, tab=past
                    // and past=12 give id 12 on the "past" tab.
                    val tab = link.pathParams["tab"]
                    val id = link.pathParams[tab]
                    // Only a link with neither a tab nor an id yields no arguments; a link that
                    // has one of them falls back to the "scheduled" tab or a null id.
                    if (id == null && tab == null) return null

                    EventsModuleArguments(
                        id?.toInt(),
                        link.path.isNotEmpty() && skipHome,
                        tab ?: "scheduled"
                    )
                }

                "video" -> {
                    // A video or course link without an id returns null from the whole method
                    // instead of opening the module.
                    val id = link.id?.toInt() ?: return null
                    DiscoverModuleArguments(id, "id", link.path.isNotEmpty() && skipHome)
                }

                "courses" -> {
                    val id = link.id?.toInt() ?: return null
                    LearnModuleArguments(id, link.path.isNotEmpty() && skipHome, "id")
                }

                "tasks" -> {
                    val tab = link.pathParams["tab"]

                    // An explicit tab wins. Without one, an answers id is preferred over a tasks
                    // id, and the "tasks" tab with no id is the final fallback.
                    when {
                        tab != null -> {
                            TasksModuleArguments(null, tab, skipHome)
                        }

                        else -> {
                            val answersId = parseIntSafe(link.pathParams["answers"])
                            val tasksId = parseIntSafe(link.pathParams["tasks"])

                            when {
                                answersId != 0 -> TasksModuleArguments(answersId, "answers", skipHome)
                                tasksId != 0 -> TasksModuleArguments(tasksId, "tasks", skipHome)
                                else -> TasksModuleArguments(null, "tasks", skipHome)
                            }
                        }
                    }
                }

                "information" -> {
                    val categoryId = parseIntSafe(link.pathParams["categories"])
                    val materialId = parseIntSafe(link.pathParams["materials"])
                    val infoHtmlId = parseIntSafe(link.pathParams["html"])
                    when {
                        // Checked in order: category (with a material id it opens that material,
                        // otherwise an interactive category lookup decides), then an html id, then
                        // null.
                        categoryId != 0 -> {
                            when {
                                materialId != 0 -> InfoModuleArguments(categoryId, materialId, InfoModuleArguments.InfoType.MATERIAL, skipHome)
                                else -> {
                                    // The category opens in a web view only when the provider
                                    // returns a category whose html is set. A missing category
                                    // gives false.
                                    val category = application.assembly.getInstance(InfoCategoryProvider::class.java).getInteractive(categoryId)
                                    val useWebView = category?.html != null
                                    InfoModuleArguments(categoryId, useWebView, skipHome)
                                }
                            }
                        }

                        // The html id is passed both as the category id and as the material id.
                        infoHtmlId != 0 -> InfoModuleArguments(infoHtmlId, infoHtmlId, InfoModuleArguments.InfoType.INTERACTIVE, skipHome)
                        else -> null
                    }
                }

                /**
                 * таб из пути, передаем в окно аттестации
                 */
                "evaluation" -> {
                    // The tab defaults to "tests", and the id is taken from the path parameter
                    // named after the tab. With an id the screen opens in "show" mode; without one
                    // it opens in "main" mode with id -1.
                    val tab = link.pathParams["tab"] ?: "tests"
                    val id = link.pathParams[tab]?.toInt()
                    AttestationModuleArguments(
                        id ?: -1,
                        tab,
                        if (id != null) "show" else "main",
                        link.path.isNotEmpty() && skipHome
                    )
                }

                "profile" -> {
                    val tab = link.pathParams["tab"]
                    // Any tab value opens the DATA tab, and a profile link without a tab yields
                    // null.
                    when (tab) {
                        null -> null
                        else -> ProfileModuleArguments(ProfileTab.DATA)
                    }
                }

                "rating" -> {
                    val tab = link.pathParams["tab"]

                    // A badges link with an id opens that reward's details. Without an id, it
                    // opens the current user's rating.
                    if (tab == "badges") {
                        val id = link.pathParams[tab]?.toInt()

                        when {
                            id != null -> RewardDetailsModuleArguments(id)
                            else -> RatingModuleArguments("user", userStorage.user.id, 0)
                        }
                    } else {
                        // In this branch link.module is always "rating".
                        val moduleType = link.module
                        RatingModuleArguments(moduleType)
                    }
                }

                /**
                 * таб из пути, передаем в окно результатов
                 */
                "my-results" -> {
                    val tab = link.pathParams["tab"]
                    // The type is always ResultType.None; only the tab comes from the path, and it
                    // may be null.
                    val type = ResultType.None
                    ResultsModuleArguments(type, tab)
                }

                "shop", "gift-store" -> {
                    val historyVersion = parseIntSafe(link.pathParams["history"])
                    when {
                        // For example, history=3 with skipHome set gives (3, "replace_order"). A
                        // missing, zero or negative value opens the store with -1 and no action.
                        historyVersion > 0 -> GiftStoreModuleArguments(historyVersion, if (skipHome) "replace_order" else "forward_order")
                        else -> GiftStoreModuleArguments(-1, null)
                    }
                }

                "messages" -> {
                    val tab = link.pathParams["tab"]
                    // A missing or unknown tab maps to 1.
                    val chatTab = when (tab) {
                        "feed" -> 2
                        "support" -> 3
                        else -> 1
                    }
                    MessagesModuleArguments(chatTab)
                }

                "my-team" -> MyTeamModuleArguments(data)

                else -> null
            }
        } else {
            /**
             * deeplinks из push
             */
            val url = Uri.parse(data)
            // Every push branch passes false for skipping the home screen. Module ids without a
            // branch give null.
            when (module.id) {
                ProfileModule.MODULE_ID -> {
                    val changeStatusProp = parseIntSafe(url.getQueryParameter("personal_data_status_change"))
                    // The query value is parsed to an int, and ProfileTab.valueIntOf chooses the
                    // tab from it; a missing value is passed in as 0.
                    val tab = ProfileTab.valueIntOf(changeStatusProp)
                    ProfileModuleArguments(tab)
                }
                DiscoverModule.MODULE_ID -> {
                    val id = parseIntSafe(url.getQueryParameter("id"))
                    DiscoverModuleArguments(id, "", false)
                }
                InfoModule.MODULE_ID -> {
                    val interactiveId = url.getQueryParameter("interactiveId")
                    // An interactiveId parameter takes precedence, and categoryId and materialId
                    // are then ignored.
                    if (interactiveId != null) {
                        InfoModuleArguments(parseIntSafe(interactiveId), true, false)
                    } else {
                        val categoryId = parseIntSafe(url.getQueryParameter("categoryId"))
                        val materialId = url.getQueryParameter("materialId")

                        if (materialId != null) {
                            InfoModuleArguments(categoryId, parseIntSafe(materialId), InfoModuleArguments.InfoType.MATERIAL, false)
                        } else {
                            InfoModuleArguments(categoryId, false)
                        }
                    }
                }
                LearningProgramsModule.MODULE_ID -> {
                    val id = parseIntSafe(url.getQueryParameter("id"))
                    LearningProgramsModuleArguments(id, false)
                }
                LearnModule.MODULE_ID -> {
                    val id = parseIntSafe(url.getQueryParameter("id"))
                    // isFinalTest=true opens the training as "final-test"; if the parameter is
                    // missing, false is used.
                    val trainingType = if (url.getBooleanQueryParameter("isFinalTest", false)) "final-test" else "id"
                    LearnModuleArguments(id, false, trainingType)
                }
                AttestationModule.MODULE_ID -> {
                    val testId = url.getQueryParameter("testId")
                    // A missing testId means the link came from competencies, so the id is read
                    // from interviewId. For example, ?interviewId=5 gives (5, "interviews",
                    // "show", false).
                    val cameFromCompetence = testId == null

                    val id = if (cameFromCompetence) {
                        parseIntSafe(url.getQueryParameter("interviewId"))
                    } else {
                        parseIntSafe(testId)
                    }
                    val type = if (cameFromCompetence) "interviews" else "tests"
                    AttestationModuleArguments(id, type, "show", false)
                }
                // Push links to messages always open tab 1, whatever their query.
                MessagesModule.MODULE_ID -> MessagesModuleArguments(1)
                else -> null
            }
        }
    }

    /**
     * Null, empty, non-numeric and out-of-range strings all give 0, which callers cannot tell
     * apart from a literal "0".
     */
    private fun parseIntSafe(value: String?) = try {
        value?.toInt() ?: 0
    } catch (exc: Exception) {
        0
    }

}
