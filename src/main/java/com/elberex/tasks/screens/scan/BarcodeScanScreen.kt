package com.elberex.tasks.screens.scan

import android.view.View
import android.widget.EditText
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter

/** Hears the scanned code. */
class BarcodeScanArguments(val callback: (String) -> Unit) : ScreenArguments

/**
 * Scans a code for a task field. The camera scanner is a device this build has not: the code is
 * typed in instead, and "done" hands it back.
 */
class BarcodeScanScreen : Screen<TasksRouter, BarcodeScanPresenter, BarcodeScanView, Interactor, BarcodeScanArguments>(
    BarcodeScanPresenter(), BarcodeScanView(), Interactor()
)

class BarcodeScanPresenter : Presenter<TasksRouter, BarcodeScanView, Interactor, BarcodeScanArguments>() {

    fun onCodeScanned(code: String) {
        // Blank input is ignored and the screen stays open.
        if (code.isBlank()) return
        // The screen closes before the callback runs, so the callback may navigate itself. It gets
        // the code trimmed, "  123 " giving "123".
        router.back()
        arguments.callback(code.trim())
    }
}

class BarcodeScanView : AndroidView<BarcodeScanPresenter>() {

    override fun getLayoutId() = R.layout.screen_barcode_scan

    override fun bindView(view: View) {
        super.bindView(view)
        val code = view.findViewById<EditText>(R.id.code)
        // The text is read at the moment of the click.
        view.findViewById<ElberexButtonView>(R.id.done).setOnClickListener { presenter.onCodeScanned(code.text.toString()) }
    }
}
