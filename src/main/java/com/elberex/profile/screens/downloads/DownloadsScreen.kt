package com.elberex.profile.screens.downloads

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The materials downloaded to the device, being downloaded or waiting.
 */
class DownloadsScreen @Inject constructor(presenter: DownloadsPresenter, view: DownloadsView, interactor: DownloadsInteractor) :
    Screen<ProfileAndroidRouter, DownloadsPresenter, DownloadsView, DownloadsInteractor, ScreenArguments>(presenter, view, interactor)
