/*
 * Shows one image file, whose path comes in the arguments, with the file's name as the title; the
 * screen uses the plain Interactor and has no data source of its own.
 */
package com.elberex.info.screens.image

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File
import javax.inject.Inject

class InfoImageArguments(val path: String) : ScreenArguments

/**
 * An image file of the device, shown whole.
 */
class InfoImageScreen @Inject constructor(presenter: InfoImagePresenter, view: InfoImageAndroidView) :
    Screen<InfoRouter, InfoImagePresenter, InfoImageAndroidView, Interactor, InfoImageArguments>(presenter, view, Interactor())

class InfoImagePresenter : Presenter<InfoRouter, InfoImageAndroidView, Interactor, InfoImageArguments>() {
    override fun viewCreated() {
        // The title is the last part of the path: /a/screenshots/5_100.png gives 5_100.png.
        setTitle(File(arguments.path).name)
        view.show(arguments.path)
    }
}

class InfoImageAndroidView : AndroidView<InfoImagePresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_image

    /**
     * Decodes the whole file at full size on the calling thread; when decodeFile returns null, for
     * an unreadable file, the image is left empty.
     */
    fun show(path: String) = root.findViewById<ImageView>(R.id.image).setImageBitmap(BitmapFactory.decodeFile(path))
}
