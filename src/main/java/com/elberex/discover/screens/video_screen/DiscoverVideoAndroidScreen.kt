/*
 * Binds the discover video presenter, view and interactor, all supplied by injection, into one
 * Screen typed to DiscoverRouter and DiscoverVideoArguments, and marks it a ContentScreen.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class DiscoverVideoAndroidScreen @Inject constructor(
        presenter: DiscoverVideoPresenter,
        view: DiscoverVideoAndroidView,
        interactor: DiscoverVideoInteractor
) : Screen<
        DiscoverRouter,
        DiscoverVideoPresenter,
        DiscoverVideoAndroidView,
        DiscoverVideoInteractor,
        DiscoverVideoArguments
        >(presenter, view, interactor), ContentScreen
