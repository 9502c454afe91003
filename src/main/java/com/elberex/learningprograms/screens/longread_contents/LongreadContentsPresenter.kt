/*
 * Builds the contents list of a longread and hands the chosen page back to the longread screen. On
 * view creation it reads the read page uuids and the pages off the main thread. It tags each row
 * with its page index, its title and its flags, then passes the rows to the view. A click on an
 * unlocked row closes this screen, then calls the onSelect callback from the arguments with that
 * row's index.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.longread.LongreadInteractor
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The pages with the one shown and those read marked; the pages past the first one not read are
 * locked. A page chosen is shown in the longread.
 */
class LongreadContentsPresenter @Inject constructor() :
    ListPresenter<LearningProgramsRouter, LongreadContentsView, LongreadInteractor, LongreadContentsArguments>(),
    OnComponentClickListener, CoroutineScope {

    override val coroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        launch {
            val rows = withContext(Dispatchers.IO) {
                val read = interactor.getReadPages(arguments.materialId)
                val pages = interactor.getPages(arguments.materialId)
                // open is the index of the first unread page, or pages.size when every page is
                // read, so then nothing is locked. For example, with pages A, B and C and only A
                // read, open is 1: B stays open and C, at index 2, is locked.
                val open = pages.indexOfFirst { it.uuid !in read }.let { if (it < 0) pages.size else it }
                pages.mapIndexed { index, page ->
                    ComponentData {
                        +IdComponent(index)
                        +TitleComponent(page.title)
                        if (index == arguments.current) +IsSelectedComponent
                        if (page.uuid in read) +WasReadComponent
                        if (index > open) +IsLockComponent
                    }
                }
            }
            view.setRows(rows)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Clicks on locked rows are ignored.
        if (IsLockComponent in item) return
        val index = item[IdComponent::class.java]?.id ?: return
        // This screen is closed first; the callback then makes the longread show the chosen page.
        back()
        arguments.onSelect(index)
    }
}
