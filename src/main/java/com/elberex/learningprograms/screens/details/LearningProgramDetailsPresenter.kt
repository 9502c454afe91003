/*
 * Loads the program named by the argument id and routes clicks on its material rows. Each
 * successful emission sets the screen title from the data's TitleComponent and passes the whole
 * data to the view. An error shows the connection message. A click opens a longread screen only
 * for materials typed as longreads.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shows the program each time the screen is shown, so that results reached meanwhile show; opens
 * a longread clicked.
 */
class LearningProgramDetailsPresenter @Inject constructor() :
    Presenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(),
    OnComponentClickListener {

    override fun showed() {
        interactor.getProgram(
            arguments.id,
            EmitBuilder<ComponentData>()
                .onSuccess { data, _ ->
                    setTitle(data[TitleComponent::class.java]?.title)
                    // This runs for each emission, so a later source's data replaces what an
                    // earlier one showed.
                    view.setProgram(data)
                }
                .onError { view.showConnectionError() }
                .build()
        )
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Header rows carry no IdComponent, so a click on a section title returns here and does
        // nothing.
        val id = item[IdComponent::class.java]?.id ?: return
        // A material with no type, or with any type other than longread, shows the unsupported
        // message instead.
        if (item[TypeStringComponent::class.java]?.type == LearningProgramMaterial.TYPE_LONGREAD) {
            // The title falls back to empty when the row has none.
            router.startLongreadScreen(id, item[TitleComponent::class.java]?.title.orEmpty())
        } else {
            view.showMaterialUnsupported()
        }
    }
}
