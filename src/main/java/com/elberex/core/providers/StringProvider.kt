/*
 * Supplies localized UI strings, mostly by resolving one resource against an application context
 * or formatting a plural with its count. The context, configuration manager and time handler are
 * fetched from the application's assembly at construction. The provider can therefore only be
 * created once BaseApp's application can return them. The composite methods are the minimum-pass
 * text, the web link, the size unit list and the download progress texts.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string

class StringProvider {

    private val context =
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    private val configurationManager = BaseApp.getApplication().assembly
        .getInstance(ConfigurationManager::class.java)
    private val timeHandler = BaseApp.getApplication().assembly
        .getInstance(ElberexTimeHandler::class.java)

    /**
     * sumScores is passed twice, once to pick the plural form and once as the format argument, so
     * 5 selects the form for 5 and prints 5.
     */
    fun getResultsWidgetTitle(sumScores: Int): String =
        context.quantityString(R.plurals.achievements_scores, sumScores, sumScores)

    fun getTextCertificateReceivedDate(): String {
        return context.string(R.string.common_certificate_received_date_text)
    }

    fun getStartText(): String {
        return context.string(R.string.learn_course_start_button)
    }

    fun getAgainText(): String {
        return context.string(R.string.learn_course_pass_again_button)
    }

    fun getDetailsText(): String {
        return context.string(R.string.common_details_final_test_button)
    }

    fun getTitleLoginText(): String {
        return context.string(R.string.auth_screen_authorization_hint_text)
    }

    /**
     * The percent is turned into a string before formatting, and the two newlines from
     * getLineBreak are appended, so 70 gives the formatted text followed by a blank line.
     */
    fun getMinimalPassText(percent: Int?): String {
        return context.string(R.string.common_from_d_to_pass_text, percent.toString()).plus(getLineBreak())
    }

    fun getLineBreak(): String {
        return "\n\n"
    }

    fun getAttemptsCountText(attempts: Int): String {
        return context.quantityString(R.plurals.common_d_attempts_left_text, attempts, attempts)
    }

    fun getExitText(): String {
        return context.string(R.string.common_exit_button)
    }

    fun getPointNumberText(points: Int): String {
        return context.quantityString(
            R.plurals.common_point_number_text,
            points,
            points
        )
    }

    fun getPercentText(percent: Int): String {
        return context.string(R.string.learn_final_test_details_popup_title, percent)
    }

    fun getTestTitleText(): String {
        return context.string(R.string.learn_final_test_chck_knwge_alert_title)
    }

    fun getCheckYourKnowledge(): String {
        return context.string(R.string.learn_final_test_chck_knwge_alert_text)
    }

    fun getWebLink(): String {
        val scheme = context.string(R.string.config_web_scheme)
        val domain = configurationManager.configuration.branding?.domain
            ?: context.string(R.string.config_web_host)
        return String.format("%s://%s", scheme, domain)
    }

    fun getLastDateText(): String {
        return context.string(R.string.common_last_contacted_text)
    }

    fun getEnter(): String {
        return context.string(R.string.auth_screen_authorization_hint_text)
    }

    fun getEnterWithHelp(): String {
        return context.string(R.string.auth_enter_using_colon_text)
    }

    fun getEnterStudyPortal(): String {
        return context.string(R.string.auth_learning_portal_login_title)
    }

    fun getNoAttemptsText(): String {
        return context.string(R.string.common_no_attempts_left_text)
    }

    /**
     * Formatting of the startDate timestamp is left to the time handler, which receives the held
     * context.
     */
    fun getDateAndHourString(startDate: Long) =
        timeHandler.getDateWithTimeFirst(context, startDate)

    fun getTestTitle() =
        context.getString(R.string.tests_test_tab)

    fun getInterviewTitle() =
        context.getString(R.string.tests_interview_tab)

    /**
     * Ordered bytes, kilobytes, megabytes, gigabytes, so index 0 is the smallest unit.
     */
    fun getSizeUnitList() =
        listOf(
            context.string(R.string.common_b_unit),
            context.string(R.string.common_kb_unit),
            context.string(R.string.common_mb_unit),
            context.string(R.string.common_gb_unit)
        )

    /**
     * progress and fullSize fill the format arguments in that order; the quality variant below
     * adds quality as the third.
     */
    fun getDownloading(progress: String, fullSize: String): String =
        context.string(
            R.string.common_download_progress_text, progress, fullSize
        )

    fun getDownloadingWithQuality(progress: String, fullSize: String, quality: String): String =
        context.string(
            R.string.common_download_progress_sd_hd_text, progress, fullSize, quality
        )

}
