/*
 * Drives the reading of one longread material, page by page. viewCreated loads the pages and the
 * set of read page uuids off the main thread, then shows the first unread page. index holds the
 * page shown, and both the button and the contents menu act on it. The button marks that page read
 * and moves on; on the last page it completes the material and closes the screen. The contents
 * screen gets a callback that calls showPage with the index chosen there.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.core.data.ComponentData
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a page at a time, from the first page not read; the button reads the page and goes on,
 * and on the last page completes the material and goes back.
 */
class LongreadPresenter @Inject constructor() :
    Presenter<LearningProgramsRouter, LongreadView, LongreadInteractor, LongreadArguments>(), CoroutineScope {

    /**
     * The SupervisorJob keeps one failing launch from cancelling the others.
     */
    override val coroutineContext = Dispatchers.Main + SupervisorJob()

    private var pages: List<ProgramMaterialLongreadPage> = emptyList()

    private var index = 0

    override fun viewCreated() {
        setTitle(arguments.title)
        launch {
            val read = withContext(Dispatchers.IO) {
                // pages is assigned inside the IO block. Until that block returns, showPage and
                // onButtonClick find no page and do nothing.
                pages = interactor.getPages(arguments.materialId)
                interactor.getReadPages(arguments.materialId)
            }
            // indexOfFirst gives -1 when every page is read, and coerceAtLeast turns that into 0.
            // A fully read longread of 3 pages therefore reopens at index 0.
            showPage(pages.indexOfFirst { it.uuid !in read }.coerceAtLeast(0))
        }
    }

    fun showPage(index: Int) {
        val page = pages.getOrNull(index) ?: return
        this.index = index
        // The page number shown starts at 1 while index starts at 0, so the third page passes 3
        // and 2.
        view.setPage(ComponentData(LongreadPageComponents(page, index + 1, index, interactor, pages)))
    }

    fun onButtonClick() {
        val page = pages.getOrNull(index) ?: return
        launch {
            // last is fixed from the index at click time, before the IO work runs.
            val last = index == pages.lastIndex
            withContext(Dispatchers.IO) {
                interactor.setPageRead(page)
                if (last) interactor.complete(arguments.materialId)
            }
            if (last) back() else showPage(index + 1)
        }
    }

    fun onContentsClick() {
        if (pages.isEmpty()) return
        router.startLongreadContentsScreen(LongreadContentsArguments(arguments.materialId, index) { showPage(it) })
    }
}
