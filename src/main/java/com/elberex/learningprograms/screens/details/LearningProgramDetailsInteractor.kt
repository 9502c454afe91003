/*
 * Turns one program from the repository's database into component data for the details screen.
 * getProgram asks the compound repository for data, and for each emission it searches that
 * database for the program id. When the program is found, details builds a tree: the title, an
 * optional description, and a list component whose rows are section headers, each followed by that
 * section's materials. Errors and completion go to the caller's listener unchanged.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.screens.main.getRepository
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * A program from the stored programs, then from the server's.
 */
class LearningProgramDetailsInteractor @Inject constructor(
    private val stringProvider: LearningProgramStringProvider
) : Interactor() {

    /**
     * The repository comes from the lazy getRepository delegate, so it is fetched from the app's
     * assembly only when getProgram first touches it.
     */
    private val repository: CompoundRepository<LearningProgramsDatabase> by getRepository()

    /**
     * Emits the program's name (TitleComponent), description and rows (ListComponent): each
     * section's title (IsHeaderComponent), then its materials with their state. A source without
     * the program emits nothing.
     */
    fun getProgram(id: Int, listener: EmitListener<ComponentData>) {
        // onSuccess can run once per source. Each run searches that source's database afresh, so
        // one request can reach the listener several times.
        repository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { db, source ->
                    db.learningPrograms.firstOrNull { it.id == id }?.let { listener.onSuccess(details(db, it), source) }
                }
                .onError { listener.onError(it) }
                .onCompleted { listener.onCompleted() }
                .build()
        )
    }

    /**
     * Sections are matched to the program by programId and sorted by order. Materials come from
     * program.materials filtered by sectionId, so a material whose section is not one of this
     * program's sections never appears in the list.
     */
    private fun details(db: LearningProgramsDatabase, program: LearningProgram) = ComponentData {
        +TitleComponent(program.name)
        // A null description adds no DescriptionComponent, and the view then hides the
        // description.
        program.description?.let { +DescriptionComponent(it) }
        +ListComponent(db.learningProgramSections.filter { it.programId == program.id }.sortedBy { it.order }.flatMap { section ->
            listOf(ComponentData {
                +IsHeaderComponent
                +TitleComponent(section.name.orEmpty())
            }) + program.materials.filter { it.sectionId == section.id }.map { material ->
                ComponentData {
                    +IdComponent(material.id)
                    +TitleComponent(material.name.orEmpty())
                    material.type?.let { +TypeStringComponent(it) }
                    // The state comes from the material's statistic. A null statistic, or a status
                    // the provider maps to null, adds no InfoComponent: "appointed", for example,
                    // gives null, so that row shows no state.
                    stringProvider.getMaterialStatusText(material.statistic?.status)?.let { +InfoComponent(it) }
                }
            }
        })
    }
}
