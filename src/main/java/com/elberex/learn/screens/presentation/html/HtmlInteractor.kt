/*
 * Gives the HTML screen the shared training loading and unzipping of PresentationInteractor, built
 * by injection.
 */
package com.elberex.learn.screens.presentation.html

import com.elberex.downloadable.NamingRule
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.screens.presentation.PresentationInteractor
import javax.inject.Inject

class HtmlInteractor @Inject constructor(trainingProvider: TrainingProvider, namingRule: NamingRule) :
    PresentationInteractor(trainingProvider, namingRule)
