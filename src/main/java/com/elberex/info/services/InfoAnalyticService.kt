/*
 * Sends the info module's analytics events and logs load timings. Button and screen events go to
 * an AnalyticTracker as named actions, using the companion's string constants. The two
 * started-learning methods also attach a content name and a content type attribute. Category and
 * material loading are timed through a TimeLogger under separate event keys: one start call, any
 * number of checkpoints tagged with a source, then an end call that logs the total. Both
 * collaborators are taken from the application assembly when the service is constructed.
 */
package com.elberex.info.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class InfoAnalyticService {
    private val tracker: AnalyticTracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    private val timeLogger: TimeLogger =
        BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)

    /**
     * Event names sent as tracker actions, plus two keys that name TimeLogger events rather than
     * tracked actions.
     */
    companion object InfoAnalytic {
        const val OPEN_INFO_MODULE = "info_module_open"
        const val OPEN_MATERIAL_BTN = "info_material_open_btn"
        const val OPEN_INFO_MATERIAL_BTN = "info_material_document_open_btn"
        const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
        const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
        const val DOWNLOAD_CATALOG_IMMEDIATELY_BTN = "downloads_download_first_btn"
        const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"
        const val SEARCH_BTN = "info_search_btn"
        const val START_DOCUMENT = "documents_document"
        const val START_HTML = "documents_html"

        const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"

        const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
        const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"
    }

    /**
     * The content name joins the id and the name, so id 12 with name Guide gives "[12] Guide". A
     * null name is formatted by String.format as the text null.
     */
    fun sendDocumentStartLearnEvent(documentId: Int, documentName: String?) {
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", String.format("[%d] %s", documentId, documentName)),
            Attribute("content_type", START_DOCUMENT)
        )
    }

    /**
     * Uses the same action and format as the document event, but takes a category id and tags the
     * content type as HTML.
     */
    fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String? ) {
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", String.format("[%d] %s", categoryId, htmlName)),
            Attribute("content_type", START_HTML)
        )
    }

    fun sendInfoModuleOpenEvent() {
        tracker.sendAction(OPEN_INFO_MODULE)
    }

    fun sendMaterialOpenEvent() {
        tracker.sendAction(OPEN_MATERIAL_BTN)
    }

    fun sendInfoMaterialOpenEvent() {
        tracker.sendAction(OPEN_INFO_MATERIAL_BTN)
    }

    fun sendInteractiveCatalogOpenEvent() {
        tracker.sendAction(OPEN_INTERACTIVE_CATALOG_BTN)
    }

    fun sendCatalogDownloadEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_BTN)
    }

    fun sendCatalogDeleteEvent() {
        tracker.sendAction(DELETE_CATALOG_BTN)
    }

    fun sendBtnSearchEvent() {
        tracker.sendAction(SEARCH_BTN)
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction(ADD_TO_FAVORITE_BTN)
    }

    /**
     * Must run before the categories checkpoint and end calls, since they read timings under the
     * same key.
     */
    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_CATEGORIES_EVENT)
    }

    /**
     * Logs whatever checkPointEvent returns for the categories key, labelled in milliseconds,
     * together with the source the data came from.
     */
    fun checkpointCategoriesLoadEvent(source: String) {
        Log.d("TIME LOGGER"," Load categories from $source: ${timeLogger.checkPointEvent(
            TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    /**
     * Records a last checkpoint before asking for the total, so the final stretch since the
     * previous checkpoint is included in the logged value.
     */
    fun endCategoriesLoadEvent() {
        timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
        Log.d("TIME LOGGER", "Load categories end: ${timeLogger.getTimeTotal(
            TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    /**
     * Starts the materials timing, which is kept apart from the categories timing by its own event
     * key.
     */
    fun startMaterialsLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_MATERIALS_EVENT)
    }

    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d("TIME LOGGER","Load materials from $source: ${timeLogger.checkPointEvent(
            TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun endMaterialsLoadEvent() {
        timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
        Log.d("TIME LOGGER"," Load materials end: ${timeLogger.getTimeTotal(
            TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    /**
     * Sends the constant with the downloads prefix, not an info one.
     */
    fun sendCatalogDownloadImmediatelyEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_IMMEDIATELY_BTN)
    }
}
