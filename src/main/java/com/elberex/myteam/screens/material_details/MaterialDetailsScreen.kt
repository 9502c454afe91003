package com.elberex.myteam.screens.material_details

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The team's progress on one material: a header with the material's figures and a row per
 * employee.
 */
class MaterialDetailsScreen @Inject constructor(
    presenter: MaterialDetailsPresenter,
    interactor: MaterialDetailsInteractor
) : Screen<MyTeamAndroidRouter, MaterialDetailsPresenter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArguments>(
    presenter, MaterialDetailsView(), interactor
)
