/*
 * Builds the components of one longread page by filling a ComponentData when this class is invoked
 * as a function. Page-count and next-page texts appear only when there is more than one page. The
 * last page gets an IsLastComponent and a complete button, and every other page gets a next
 * button.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage

class LongreadPageComponents(
    private val page: ProgramMaterialLongreadPage,
    private val currentPage: Int,
    private val index: Int,
    private val interactor: LongreadInteractor,
    private val pages: List<ProgramMaterialLongreadPage>
) : (ComponentData) -> Unit {

    override fun invoke(data: ComponentData) = with(data) {
        +UuidComponent(page.uuid)
        if (pages.size > 1) {
            +TagComponent(
                interactor.stringProvider.getPagesFromText(
                    currentPage,
                    pages.size
                )
            )
            // currentPage is compared with pages.size, so it counts from 1, while index is a list
            // position. With 3 pages, currentPage 2 and index 1, the info names pages[2].title.
            // index + 1 must be inside pages whenever this branch runs.
            if (currentPage != pages.size) {
                +InfoComponent(interactor.stringProvider.getNextPageText(pages[index + 1].title))
            }
        }

        +TitleComponent(page.title)
        +TimestampComponent(page.updatedAt)

        page.file?.let {
            +ApiFileComponent(it)
        }

        if (currentPage == pages.size) {
            +IsLastComponent
            +ButtonComponent(interactor.stringProvider.getCompleteText())
        } else {
            +ButtonComponent(interactor.stringProvider.getNextText())
        }
    }
}
