package com.elberex.info.screens.materials

import com.elberex.info.InfoRouter
import com.elberex.info.screens.InfoInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The catalogues, or one catalogue's materials.
 */
open class MaterialsAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: MaterialsAndroidView,
    interactor: InfoInteractor
) : Screen<InfoRouter, MaterialsPresenter, MaterialsAndroidView, InfoInteractor, MaterialsArguments>(presenter, view, interactor)

/**
 * Materials whose title holds the text typed, in a catalogue or in all of them.
 */
class InfoSearchAndroidScreen @Inject constructor(presenter: MaterialsPresenter, view: MaterialsAndroidView, interactor: InfoInteractor) :
    MaterialsAndroidScreen(presenter.apply { mode = MaterialsPresenter.Mode.SEARCH }, view, interactor)

/**
 * The catalogues and materials marked as favourite.
 */
class InfoFavoritesAndroidScreen @Inject constructor(presenter: MaterialsPresenter, view: MaterialsAndroidView, interactor: InfoInteractor) :
    MaterialsAndroidScreen(presenter.apply { mode = MaterialsPresenter.Mode.FAVORITES }, view, interactor)

/**
 * The screenshots taken of interactive catalogues; one opens as an image.
 */
class InfoScreenshotsScreen @Inject constructor(presenter: MaterialsPresenter, view: MaterialsAndroidView, interactor: InfoInteractor) :
    MaterialsAndroidScreen(presenter.apply { mode = MaterialsPresenter.Mode.SCREENSHOTS }, view, interactor)

/**
 * A list with nothing in it: the place of a catalogue's materials before one is chosen.
 */
class InfoEmptyMaterialsListScreen @Inject constructor(presenter: MaterialsPresenter, view: MaterialsAndroidView, interactor: InfoInteractor) :
    MaterialsAndroidScreen(presenter.apply { mode = MaterialsPresenter.Mode.EMPTY }, view, interactor)
